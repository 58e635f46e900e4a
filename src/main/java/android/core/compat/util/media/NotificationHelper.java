package android.core.compat.util.media;

import android.app.NotificationManager;
import android.content.Context;
import android.core.compat.app.App;

/**
 * Notification工具类
 */
public class NotificationHelper {

    /**
     * Eager singleton; holds no state.
     */
    private static NotificationHelper notificationHelper = new NotificationHelper();


    public static NotificationHelper getInstance() {
        return notificationHelper;
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Chat notifications are numbered 0, 1, 2, ... (StanzaNotifier), so all of the app's are
        // cancelled; a running service's foreground notification stays.
        notificationManager.cancelAll();
    }
}
