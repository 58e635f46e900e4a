/*
 * Keeps a call running as a foreground service and shows a floating call window for it. Callers
 * fill the public static fields with the peer's code, name, image, room, app id, sign and call
 * kind before starting the service. onCreate reads those fields to build a high-priority call
 * notification and passes them to App.showFloatWindow. onDestroy resets every field to an empty or
 * zero value and removes the window, so the fields must be set again before each start.
 */
package android.core.compat.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.openpage.OpenPageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.Random;

public class CallService extends Service {
    /**
     * These are read in onCreate, so changing them while the service runs does not update the
     * notification or the window.
     */
    public static String userCode, userName, imageUrl;
    public static int appId, roomId;
    public static String userSign;
    public static boolean isVideoCall;

    private Notification buildCallNotification() {

        // Notification channels exist only from Android O. The ONLINE_CALL channel is created at
        // high importance with vibration, lights and public lockscreen visibility, and the builder
        // below posts to the same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = getString(R.string.call_channel_description);
            NotificationChannel mChannel = new NotificationChannel("ONLINE_CALL", getString(R.string.call_channel_title), NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setDescription(description);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent callActivityIntent = new Intent(Intent.ACTION_MAIN);
        // Without a user code the intent still opens the splash page, just with no call extras.
        // The type extra is "21" for a video call and "18" otherwise.
        if (!TextUtils.isEmpty(userCode)) {
            callActivityIntent.putExtra("type", isVideoCall ? "21" : "18");
            callActivityIntent.putExtra("usercode", userCode);
            callActivityIntent.putExtra("username", userName);
            callActivityIntent.putExtra("imageurl", imageUrl);
            callActivityIntent.putExtra("call_roomid", roomId);
            callActivityIntent.putExtra("call_appid", appId);
            callActivityIntent.putExtra("call_usernsign", userSign);
        }
        // The target activity class is looked up by page name through OpenPageManager. SINGLE_TOP
        // reuses that activity if it is already on top.
        callActivityIntent.setClass(App.getInstance(), OpenPageManager.getInstance().getPageByName("Splash"));
        callActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random request code makes each call's PendingIntent distinct, so an earlier one is not
        // reused. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), callActivityIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(App.getInstance().getApplicationContext(), "ONLINE_CALL");
        nb.setSmallIcon(R.mipmap.icon_push);
        nb.setContentTitle(userName);
        nb.setContentText(getString(R.string.call_calling_in));
        nb.setAutoCancel(true);
        nb.setLargeIcon(toBitmap(ContextCompat.getDrawable(this, R.drawable.icon_fun_call)));
        nb.setDefaults(NotificationCompat.DEFAULT_ALL);
        nb.setColor(ContextCompat.getColor(this, R.color.theme_color));
        nb.setWhen(System.currentTimeMillis());
        nb.setPriority(NotificationCompat.PRIORITY_MAX);
        nb.setCategory(Notification.CATEGORY_CALL);
        nb.setContentIntent(contentPendingIntent);
        // The same PendingIntent doubles as the full-screen intent, so the call page can open
        // directly instead of appearing only in the notification shade.
        nb.setFullScreenIntent(contentPendingIntent,true);
        return nb.build();
    }

    public Bitmap toBitmap(Drawable drawable) {

        // Opaque drawables use 16-bit RGB_565; any other opacity needs ARGB_8888 to keep the alpha
        // channel. The bitmap takes the drawable's intrinsic width and height.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground is called at once with id 1, so the service runs in the foreground and
        // shows the call notification.
        startForeground(1, buildCallNotification());
        ((App) getApplication()).showFloatWindow(userCode, userName, imageUrl, roomId, appId, userSign, isVideoCall);
    }

    @Override
    public void onDestroy() {
        userCode = "";
        userName = "";
        imageUrl = "";
        appId = 0;
        roomId = 0;
        userSign = "";
        isVideoCall = false;
        ((App) getApplication()).removeFloatWindow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
