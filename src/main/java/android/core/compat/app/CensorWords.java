/*
 * Static lookup table from words and mail domains to masked replacements, filled once when the
 * class is loaded.
 */
package android.core.compat.app;

import java.util.HashMap;
import java.util.Map;

public class CensorWords {

    /**
     * Keys are all lower case. The padded key ' kik ' only occurs in text with a space on each
     * side, and its mask keeps both spaces. Both whatapp and whatsapp map to the same mask, and
     * every mail domain maps to five asterisks, which hides the domain.
     */
    public static Map<String, String> censorMap;

    static {
        censorMap = new HashMap<>();
        censorMap.put("snap", "s**p");
        censorMap.put("facebook", "f***k");
        censorMap.put(" kik ", " k** ");
        censorMap.put("whatapp", "w**p");
        censorMap.put("fuck", "f**k");
        censorMap.put("dick", "d**k");
        censorMap.put("whatsapp", "w**p");
        censorMap.put("instagram", "i***m");
        censorMap.put("wechat", "w***t");
        censorMap.put("telegram", "t***m");
        censorMap.put("@gmail.com", "*****");
        censorMap.put("@hotmail.com", "*****");
        censorMap.put("@msn.com", "*****");
        censorMap.put("@yahoo.com", "*****");
        censorMap.put("@aim.com", "*****");
        censorMap.put("@mail.com", "*****");
        censorMap.put("@walla.com", "*****");
        censorMap.put("@inbox.com", "*****");
        censorMap.put("@126.com", "*****");
        censorMap.put("@163.com", "*****");
        censorMap.put("@sina.com", "*****");
        censorMap.put("@21cn.com", "*****");
        censorMap.put("@sohu.com", "*****");
        censorMap.put("@tom.com", "*****");
        censorMap.put("@qq.com", "*****");
        censorMap.put("@etang.com", "*****");
        censorMap.put("@eyou.com", "*****");
        censorMap.put("@56.com", "*****");
        censorMap.put("@chinaren.com", "*****");
        censorMap.put("@sogou.com", "*****");
        censorMap.put("@citiz.com", "*****");
        censorMap.put("@inbox.com", "*****");
        censorMap.put("@live.com", "*****");
    }
}
