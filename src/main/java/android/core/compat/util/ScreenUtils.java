/*
 * Static helpers that read display metrics and set status-bar flags, handing the version-specific
 * work to two helper classes.
 */
package android.core.compat.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * The status bar and immersive mode; screen sizes and dp conversion from the display metrics.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return KitKatStatusBarHelper.getStatusBarHeight( context );
    }

    public static void setImmersive(Activity activity, boolean translucent) {
        // Lollipop and newer take the translucent flag; KitKat always goes translucent; older
        // versions skip this step but still get the flags below.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            LollipopStatusBarHelper.setTranslucentStatus( activity, translucent );
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            KitKatStatusBarHelper.setTranslucentStatus( activity );
        }

        if ( translucent) {
            View decor = activity.getWindow().getDecorView();
            // Layout runs behind the status bar, and the light flag asks for dark status icons.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int dpToPx(float dp) {
        // Uses the system density rather than a context, rounding to nearest: 10 dp at density
        // 2.625 gives 26.25, so 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
