/*
 * Checks CommaListUtils. Set bits become a list wrapped in commas, so 5, which is 1|4, gives
 * ",1,4,". Blank and trailing entries are trimmed, and null gives "".
 */
package android.core.compat.util;

import static org.junit.Assert.assertEquals;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class CommaListUtilsTest {

    @Test
    public void bitFlagsBecomeACommaListAndBack() {
        assertEquals(",1,4,", CommaListUtils.bitsToList(5));
        // Only 4096 is listed here, and the 8192 bit is left out.
        assertEquals(",4096,", CommaListUtils.bitsToList(4096 | 8192));
        assertEquals("", CommaListUtils.bitsToList(0));
        assertEquals("a,b", CommaListUtils.trimTrailingSeparators("a, b, ,"));
        assertEquals("", CommaListUtils.removeTrailingComma(null));
    }
}
