/*
 * Status bar helpers: the bar's height read from the system dimension resource, and the window
 * flag that makes the bar translucent.
 */
package android.core.compat.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Status bar helpers for API 19-20.
 */
public class KitKatStatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
