package android.core.compat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BlurBackgroundUtils {

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    /**
     * Draws source, scaled down, into a bitmap, blurs it and shows it in target. Returns false when
     * source has no size yet or the bitmap cannot be made.
     */
    public static boolean blurBackground(Context context, RelativeLayout source, ImageView target) {
        if (source == null || target == null) return false;
        int width = source.getWidth() / SCALE;
        int height = source.getHeight() / SCALE;
        if (width <= 0 || height <= 0) return false;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / SCALE, 1f / SCALE);
            source.draw(canvas);
            blur(bitmap);
            target.setImageBitmap(bitmap);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Blurs a mutable bitmap in place: three box-blur passes each way, close to a gaussian blur.
     */
    public static void blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, true);
            pixels = boxBlur(pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, averaging each channel over 2*RADIUS+1
     * pixels clamped to the edges.
     */
    private static int[] boxBlur(int[] in, int width, int height, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int p = horizontal ? in[line * width + j] : in[j * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = 2 * RADIUS + 1;
                out[horizontal ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
