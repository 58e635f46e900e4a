package android.core.compat.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream or reader, if any, ignoring what close throws.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
