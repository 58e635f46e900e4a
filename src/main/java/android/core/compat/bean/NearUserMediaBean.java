/*
 * Holds one photo entry as plain fields with getters and setters; it implements Serializable with
 * no serialVersionUID.
 */
package android.core.compat.bean;

import java.io.Serializable;

/**
 * One photo of a user: thumbnail and full image; mediatype 6 is a private-album photo, canmedia 2 lets the viewer see it.
 */
public class NearUserMediaBean implements Serializable {
    /**
     * iconurl and url are separate Strings, with no check that both are set together.
     */
    private String iconurl;
    private String url;
    private String mediacode;
    /**
     * A new bean has mediatype 0 and canmedia 0, so by the codes above it is neither a
     * private-album photo nor marked viewable until the setters run.
     */
    private int mediatype;
    private int canmedia;

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediacode() {
        return mediacode;
    }

    public void setMediacode(String mediacode) {
        this.mediacode = mediacode;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public int getCanmedia() {
        return canmedia;
    }

    public void setCanmedia(int canmedia) {
        this.canmedia = canmedia;
    }
}
