/*
 * Static helpers around PackageManager, Build and Intents. The version and install-state lookups
 * go through getPackageInfo, which falls back to the context kept by init when passed null.
 * openAppSettings and showImages start activities.
 */
package android.core.compat.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.core.compat.activity.ImagePagerActivity;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App and device facts, the system settings page, and the full-screen image viewer.
 */
public class AppUtils {

    /**
     * Set only by init; getPackageInfo needs it whenever a caller passes a null context.
     */
    private static Context appContext;

    /**
     * Keeps the application context for the calls that run without a screen.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 0 on the first start after install, 1 after an update, -1 when the package cannot be read.
     */
    public static int getInitState(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) return -1;
        // Both timestamps stay equal until an update replaces the installed package, after which
        // lastUpdateTime moves ahead.
        return info.firstInstallTime == info.lastUpdateTime ? 0 : 1;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Set unconditionally so that the settings page opens from any context, including the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        Context ctx = context != null ? context : appContext;
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure becomes null, which the callers turn into -1, "" or 0.
            return null;
        }
    }

    /**
     * Opens the image viewer on urls at index; a non-empty userCode shows the report button.
     */
    public static void showImages(Context context, int index, List<String> urls, String userCode) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because the extra takes only that type, and the list that
        // Arrays.asList gives the array overload is not one.
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new ArrayList<>(urls));
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
        intent.putExtra(ImagePagerActivity.EXTRA_USER_CODE, userCode);
        // An Activity can start the viewer in its own task; any other context needs NEW_TASK to
        // start an activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showImages(Context context, int index, String[] urls, String userCode) {
        showImages(context, index, Arrays.asList(urls), userCode);
    }
}
