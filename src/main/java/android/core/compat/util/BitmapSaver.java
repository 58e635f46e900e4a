package android.core.compat.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitmapSaver {

    /**
     * Writes the bitmap to path as a JPEG; a failure leaves no usable file and is only logged.
     */
    public static void save(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
