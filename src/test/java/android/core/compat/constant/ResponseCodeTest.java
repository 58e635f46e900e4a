/*
 * Checks ResponseCode.getMessage. A known status gives its English text, RELOGIN and LOGIN_EXPIRED
 * share one message, and an unknown code such as 9999 falls back to the generic failure text.
 */
package android.core.compat.constant;

import static org.junit.Assert.assertEquals;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ResponseCodeTest {

    @Test
    public void statusesMapToTheirMessagesAndUnknownToFailure() {
        assertEquals("The password is wrong.", ResponseCode.getMessage(ResponseCode.PASSWORD_ERROR));
        assertEquals(ResponseCode.getMessage(ResponseCode.RELOGIN), ResponseCode.getMessage(ResponseCode.LOGIN_EXPIRED));
        assertEquals("Something went wrong. Please try again.", ResponseCode.getMessage(9999));
    }
}
