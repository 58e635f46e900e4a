/*
 * Checks TemplateLoader's lookups by type id. Options carry a label and a string code, a code maps
 * back to its label, and an unknown code or type gives an empty string. Under the Italian locale
 * the root copy is read.
 */
package android.core.compat.format;

import static org.junit.Assert.assertEquals;

import com.telritix.hookupmeet.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(AppTestRunner.class)
public class TemplateLoaderTest {

    @Test
    public void optionsCarryLabelAndCodeAndCodesMapToLabels() {
        List<DataItem> genders = TemplateLoader.getTemplates(1001, false);
        // Index 1 holds code "2", so codes are not zero-based list positions.
        assertEquals("Woman", genders.get(1).getLabel());
        assertEquals("2", genders.get(1).getValue());
        assertEquals("150 cm", TemplateLoader.getTemplateValue(1002, "3"));
        // Code "0" has no option, so the lookup gives an empty string rather than failing.
        assertEquals("", TemplateLoader.getTemplateValue(1002, "0"));
    }

    @Test
    public void aTypeWithoutATemplateHasNoLabels() {
        assertEquals("", TemplateLoader.getTemplateValue(1099, "1"));
    }

    @Test
    @Config(qualifiers = "it")
    public void aLanguageWithoutItsOwnCopyReadsTheRootTemplate() {
        assertEquals("Couple", TemplateLoader.getTemplateValue(1001, "4"));
    }
}
