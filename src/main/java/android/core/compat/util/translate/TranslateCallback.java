/*
 * Receives the text a translate request produced; Translator calls it synchronously on the calling
 * thread.
 */
package android.core.compat.util.translate;

public interface TranslateCallback {
    void onTranslated(String result);
}
