/*
 * Reports whether the text contains an http, https or ftp scheme anywhere in it, not only at the
 * start; null or empty text gives false.
 */
package android.core.compat.util;

import android.text.TextUtils;

/*URL工具类*/
public class UrlUtils {
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)){
            return false;
        }
        boolean hasScheme=false;
        if(text.contains("https://")||text.contains("http://")||text.contains("ftp://")){
            hasScheme=true;
        }

        return hasScheme;
    }
}
