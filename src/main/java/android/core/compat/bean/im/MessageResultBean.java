package android.core.compat.bean.im;

/**
 * The URLs of an uploaded chat video and its thumbnail.
 */
public class MessageResultBean {
    private String iconurl;
    private String soureurl;

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getSoureurl() {
        return soureurl;
    }

    public void setSoureurl(String soureurl) {
        this.soureurl = soureurl;
    }
}
