/*
 * Posts update notifications through one NotificationManager under a single id, so each new notify
 * replaces the previous notification in place. builder gives both kinds the same icon, title,
 * text, app name and timestamp. showDownloadNotification then starts an xUtils GET whose callback
 * rewrites that builder as progress arrives, and finally either leaves a tap-to-open notification
 * or removes it.
 */
package android.core.compat.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The app-update notifications under one notification id, on the "default" channel: an offer to
 * install a downloaded file, and a download with its progress.
 */
public class UpdateNotifier {

    /**
     * Outcome of a download started by showDownloadNotification; onError receives the notification
     * id as requestId, along with the exception's message.
     */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onError(Throwable e, int requestId, String message);
    }

    private final Context context;
    private final int notificationId;
    private final NotificationManager manager;

    public UpdateNotifier(Context context, int notificationId) {
        // Keeps only the application context, which the builder uses for as long as this object
        // lives.
        this.context = context.getApplicationContext();
        this.notificationId = notificationId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A notification with two buttons (e.g. "later" and "install").
     */
    public void showInstallNotification(int smallIcon, int leftIcon, String leftText, PendingIntent leftIntent,
                                        int rightIcon, String rightText, PendingIntent rightIntent,
                                        String title, String message, String appName,
                                        boolean autoCancel, boolean alertOnce, boolean showProgress) {
        // The right action is also the content intent, so tapping the notification body does what
        // the right button does.
        NotificationCompat.Builder builder = builder(smallIcon, title, message, appName)
                .addAction(leftIcon, leftText, leftIntent)
                .addAction(rightIcon, rightText, rightIntent)
                .setContentIntent(rightIntent)
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(alertOnce);
        // Max and progress of 0 with indeterminate true show a moving bar with no percentage.
        if (showProgress) builder.setProgress(0, 0, true);
        manager.notify(notificationId, builder.build());
    }

    /**
     * Downloads url to savePath while the notification shows the progress (in percent too when
     * showStatus). On success the notification opens click (autoRemove takes it away instead); force
     * keeps it from being swiped away while downloading.
     */
    public void showDownloadNotification(final PendingIntent click, int smallIcon, String appName, final String title,
                                         final String message, final boolean showStatus, final boolean autoRemove,
                                         boolean force, String url, String savePath, final DownloadCallback callback) {
        // The bar stays indeterminate until the first onLoading; only-alert-once keeps each
        // progress update from sounding again.
        final NotificationCompat.Builder builder = builder(smallIcon, title, message, appName)
                .setOngoing(force)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);
        manager.notify(notificationId, builder.build());

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // No renaming and no resume: the file is written exactly at savePath, and an earlier
        // partial file is not continued.
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The product is computed in long, so it cannot overflow. For example, 512,000 of
                // 2,048,000 bytes gives 25, while an unknown total of 0 or less gives 0 with an
                // indeterminate bar.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                builder.setProgress(100, percent, total <= 0);
                // Appends the percent to the original message rather than to the previous text, so
                // the result reads like "Downloading 25%".
                if (showStatus) builder.setContentText(message + " " + percent + "%");
                manager.notify(notificationId, builder.build());
            }

            @Override
            public void onSuccess(File file) {
                if (autoRemove) {
                    manager.cancel(notificationId);
                } else {
                    // Max 0 removes the bar; the notification becomes swipeable and disappears
                    // when tapped, opening click.
                    builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
                            .setContentText(message).setContentIntent(click);
                    manager.notify(notificationId, builder.build());
                }
                if (callback != null) callback.onSuccess(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error removes the notification before the caller hears of it.
                manager.cancel(notificationId);
                if (callback != null) callback.onError(ex, notificationId, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled download only removes the notification; the callback gets neither
                // method.
                manager.cancel(notificationId);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private NotificationCompat.Builder builder(int smallIcon, String title, String message, String appName) {
        // On Android 8 and later, a channel with the id "default" must exist for these
        // notifications to appear.
        return new NotificationCompat.Builder(context, "default")
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(appName)
                .setWhen(System.currentTimeMillis());
    }
}
