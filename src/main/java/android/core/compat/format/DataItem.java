package android.core.compat.format;

/**
 * One option of a template (TemplateLoader): the label shown to the user and the value, the option's
 * numeric code as text. selection is "true" while the option is chosen, "" otherwise.
 */
public class DataItem {
    private String label;
    private String value;
    private String selection = "";
    private String hint = "";
    private String tag = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
