package android.core.compat.util.translate;

import android.content.Context;

/**
 * Stand-in: no translation service can be had here, so translate hands the text back unchanged
 * (on the calling thread), and the profile's translation panel shows the original text.
 */
public class Translator {

    public void translate(Context context, String text, TranslateCallback callback) {
        if (callback != null) callback.onTranslated(text);
    }
}
