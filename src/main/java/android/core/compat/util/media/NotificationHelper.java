package android.core.compat.util.media;

import android.app.NotificationManager;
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
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(App.getInstance().NOTIFICATION_SERVICE);
        // Cancels only notification id 1 from this app; other ids stay.
        notificationManager.cancel(1);
    }
}
