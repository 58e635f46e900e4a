/*
 * Holds the version record with plain getters and setters and no checks. code defaults to 0 when
 * unset, and nothing here ties filemd5 to the file at downurl or requires downurl or storeurl to
 * be present, so a reader must check which one is set.
 */
package android.core.compat.bean;

/**
 * The newest app version: code, name, direct download with its MD5, or store page.
 */
public class VersionRecordBean {
    private int code;
    private String name;
    private String downurl;
    private String filemd5;
    private String storeurl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }
}
