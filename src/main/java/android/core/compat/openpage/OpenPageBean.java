/*
 * One page entry from the page configuration: a type tag, an alias that OpenPageManager uses as
 * its map key, and the fully qualified class name that it loads by reflection. OpenPageManager
 * fills these from JSON and picks how to open the page by comparing the type with Tags.
 */
package android.core.compat.openpage;

@SuppressWarnings("all")
public class OpenPageBean {

    /**
     * Type values are compared case-sensitively with equals, so the JSON must use exactly these
     * strings.
     */
    public static final class Tags {
        /**
         *  跳转Activity
         */
        public static final String activity = "activity";
        /**
         * 显示Dialog
         */
        public static final String dialog = "dialog";
        /**
         * fragment 获取
         */
        public static final String fragment = "fragment";
    }

    /**
     * 类型
     */
    public String type;
    /**
     * 别名
     */
    public String nameAlias;
    /**
     * 操作类名
     */
    public String clazz;

    public String getClazz() {
        return clazz;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public String getType() {
        return type;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

    public void setType(String type) {
        this.type = type;
    }

}
