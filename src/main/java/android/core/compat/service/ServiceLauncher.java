/*
 * Static entry points that the rest of the app calls to start or stop its background services.
 * Each start method packs its arguments into Intent extras under IntentKeys names and hands the
 * Intent to the target service's enqueue helper. The download helper is the exception: it goes
 * through App.startServiceSafely. All of them use App.getInstance() as the Context, so they need
 * the application object to be created first.
 */
package android.core.compat.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.constant.IntentKeys;
import android.os.Build;
import android.os.Bundle;

import com.telritix.hookupmeet.R;

import org.xutils.common.util.LogUtil;

public class ServiceLauncher {

    /**
     * Run once at start-up: creates the "default" notification channel that chat messages and the
     * app-update notifications are posted to.
     */
    public static void initialize() {
        // Notification channels exist only from Android 8.0; on older versions nothing is created
        // and notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("default",
                    App.getInstance().getString(R.string.default_channel_title), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(App.getInstance().getString(R.string.default_channel_description));
            // Creating a channel whose id already exists only updates its name and description, so
            // a second call is harmless.
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The code and name are carried as profile extras for AddContactService to read back.
     */
    public static void addContact(String userCode, String userName) {
        Intent intent = new Intent(App.getInstance(), AddContactService.class);
        Bundle extras = new Bundle();
        extras.putString(IntentKeys.userProfileBasicUserCode, userCode);
        extras.putString(IntentKeys.userProfileBasicUserName, userName);
        intent.putExtras(extras);
        AddContactService.enqueueAddContact(App.getInstance(), intent);
    }

    /**
     * The option type travels under the syncType key and the user code under data.
     */
    public static void startLike(int optionType, String userCode, String nickname, int gender) {
        Intent likeIntent = new Intent(App.getInstance(), LikeService.class);
        Bundle extras = new Bundle();
        extras.putString(IntentKeys.data, userCode);
        extras.putInt(IntentKeys.syncType, optionType);
        extras.putInt(IntentKeys.userProfileBasicGender, gender);
        extras.putString(IntentKeys.userProfileBasicName, nickname);
        likeIntent.putExtras(extras);
        LikeService.enqueueLike(App.getInstance(), likeIntent);
    }

    /**
     * Same extras as startLike plus the avatar URL under userProfileBasicUrl; the same LikeService
     * receives both.
     */
    public static void startLikeWithRemark(int optionType, String userCode, String nickname, String avatar, int gender) {
        Intent likeIntent = new Intent(App.getInstance(), LikeService.class);
        Bundle extras = new Bundle();
        extras.putString(IntentKeys.data, userCode);
        extras.putString(IntentKeys.userProfileBasicUrl, avatar);
        extras.putInt(IntentKeys.userProfileBasicGender, gender);
        extras.putString(IntentKeys.userProfileBasicName, nickname);
        extras.putInt(IntentKeys.syncType, optionType);
        likeIntent.putExtras(extras);
        LikeService.enqueueLike(App.getInstance(), likeIntent);
    }

    /**
     * The expected MD5 travels with the URL and title so DownloadService can check the finished
     * file against it.
     */
    public static void startDownload(String downloadUrl, String webTitle, String md5) {
        Intent downloadIntent = new Intent(App.getInstance(), DownloadService.class);
        downloadIntent.putExtra(IntentKeys.webUrl, downloadUrl);
        downloadIntent.putExtra(IntentKeys.webTitle, webTitle);
        downloadIntent.putExtra(IntentKeys.fileMd5, md5);
        // Started as a plain service rather than queued as a job, unlike the other helpers here.
        App.getInstance().startServiceSafely(downloadIntent);
    }

    /**
     * The syncType value is passed through unchanged; ReloginService uses 1.
     */
    public static void startImLogin(int syncType) {
        Intent loginIntent = new Intent(App.getInstance(), IMLoginService.class);
        Bundle extras = new Bundle();
        extras.putInt(IntentKeys.syncType, syncType);
        loginIntent.putExtras(extras);
        IMLoginService.enqueueLogin(App.getInstance(), loginIntent);
    }

    public static void startInitLocalData() {
        InitLocalDataService.enqueueInit(App.getInstance());
    }

    public static void startLoadData() {
        LoadDataService.enqueueLoad(App.getInstance());
    }

    public static void startRelogin() {
        ReloginService.enqueue(App.getInstance());
    }

    /**
     * Both stop helpers send stopService to the service class without extras; they do not cancel
     * work already queued through enqueueWork.
     */
    public static void stopSyncUserInfo() {
        App.getInstance().stopService(new Intent(App.getInstance(), SyncUserInfoService.class));
    }

    public static void stopLoadData() {
        App.getInstance().stopService(new Intent(App.getInstance(), LoadDataService.class));
    }

    public static void startSyncUserInfo(int syncType) {
        LogUtil.i("类型：" + syncType);
        Intent syncIntent = new Intent(App.getInstance(), SyncUserInfoService.class);
        Bundle extras = new Bundle();
        extras.putInt(IntentKeys.syncType, syncType);
        // data is always 0 here. SyncUserInfoService ends a type-1 request with data 0 before any
        // network call, so through this method only types -1 and 0 reach the server.
        extras.putInt(IntentKeys.data, 0);
        syncIntent.putExtras(extras);
        SyncUserInfoService.enqueueSync(App.getInstance(), syncIntent);
    }

}
