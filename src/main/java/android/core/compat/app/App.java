/*
 * Application singleton that sets up the app's libraries at startup and holds process-wide state:
 * the logged-in user, badge counters and totals, the cache directory path and a floating overlay
 * window. The user lives in a static field that is loaded lazily from UserCache. updateUser,
 * mergeUser and updateLocation change it, and saveCurrentUser writes it back. onCreate must run
 * first, because getInstance, every UserCache-based helper and cacheDirPath depend on what it
 * sets. initFloatWindow builds the overlay view once during onCreate; showFloatWindow and
 * removeFloatWindow then attach and detach it through tasks posted with x.task().
 */
package android.core.compat.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.bean.GPSBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.storage.UserCache;
import android.core.compat.lifecycle.ActivityForegroundTracker;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.AppUtils;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.network.NetworkMonitor;
import android.core.compat.view.WindowView;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.opensource.svgaplayer.SVGAParser;
import com.telritix.hookupmeet.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.Stack;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;

public class App extends Application {


    /**
     * Startup state read from AppUtils.getInitState in onCreate; it stays -1 until then.
     */
    public static int initState = -1;
    public int startTab = 1, endTab = 9, maxTabs = 16;
    public static int firstValue = 0, secondValue = 0, thirdValue = 0, fourthValue = 0, fifthValue = 0, sixthValue = 0, seventhValue = 0, eighthValue = 0, ninthValue = 0;
    public static int tenthValue = 0, eleventhValue = 0, twelfthValue = 0, thirteenthValue = 0, fourteenthValue = 0, fifteenthValue = 0, sixteenthValue = 0;

    /**
     * Unread counters shown as badges, set from the server's unread counts (LoadDataService) and reset
     * where their lists are read.
     */
    public static int unreadMatchCount, unreadLikeCount, unreadVisitorCount, unreadNoticeCount, unreadAlbumRequestCount,
            unreadFeedbackCount, unreadMessageCount, profileNoticeCount;
    /**
     * Totals: matches, users who like me, users I like, users who viewed me, meets, and gifts received by type.
     */
    public static int matchNums, likeMeNums, myLikeNums, viewMeNums, meetNums, gift1, gift2, gift3, gift4, gift5;

    /**
     * Assigned at the start of onCreate and null before that, so getInstance and every helper that
     * builds a UserCache from it need onCreate to have run.
     */
    private static App instance;
    /**
     * Absolute path of the app's cache directory, set in onCreate; the images, cache and video
     * subfolders are created under it.
     */
    public static String cacheDirPath;
    /**
     * simGpsEnabled is reloaded from AppPrefs at the start of every updateLocation call.
     */
    public static boolean inForeground = false, simGpsEnabled = false;


    static {
        new Stack<>();
    }

    /**
     * Holds the last object loaded by getSafeUser. It is the same reference that is returned, so
     * it also has the sensitive fields cleared.
     */
    private static UserBasicBean refreshedUser;
    /**
     * Cached logged-in user. getCurrentUser reloads it from UserCache whenever it is null or its
     * user code is empty.
     */
    private static UserBasicBean currentUser;
    /**
     * Carries an FCM token that updateLocation copies onto the current user when the token is not
     * empty.
     */
    public static UserBasicBean pendingUser = new UserBasicBean();

    /**
     * While false, onCreate installs the restricted hostname verifier; the same flag is passed to
     * x.Ext.setDebug.
     */
    public final static Boolean debugMode = false;

    /**
     * 注销登陆
     * 清除用户信息
     */
    public static void logout() {
        // Stored users are cleared only when the loaded user has a user code. The in-memory user
        // is dropped in every case, so the next getCurrentUser reads whatever UserCache still
        // holds.
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getUsercode())) {
            new UserCache(getInstance()).clearUsers();
        }
        currentUser = null;
    }

    /**
     * Criteria for getBestProvider: fine accuracy at low power, with no need for speed, bearing,
     * altitude or cost.
     */
    private Criteria createCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        c.setSpeedRequired(false);
        c.setCostAllowed(false);
        c.setBearingRequired(false);//方向
        c.setAltitudeRequired(false);//海拔
        c.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        return c;
    }

    /**
     * Permission arrays returned for callers to request; nothing in this class requests them.
     */
    public String[] getLocationPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Loads a fresh user from UserCache instead of using the cached currentUser. It then blanks
     * the creation time, the password and the Facebook and Google ids and tokens before returning
     * it. Returns null when nothing is stored.
     */
    public static UserBasicBean getSafeUser() {
        UserBasicBean safeUser = new UserCache(getInstance()).loadUser();
        refreshedUser = safeUser;
        if (safeUser == null) return null;
        safeUser.setCreatetime(null);
        safeUser.setPassword(null);
        safeUser.setFacebooktoken(null);
        safeUser.setFacebookid(null);
        safeUser.setGoogleid(null);
        safeUser.setGoogletoken(null);
        return safeUser;
    }

    /**
     * Can still return null when UserCache holds no user, so callers such as updateLocation check
     * the result.
     */
    public static UserBasicBean getCurrentUser() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.getUsercode()))
            currentUser = new UserCache(getInstance()).loadUser();
        return currentUser;
    }

    /**
     * Persists currentUser through a new UserCache. A null user is passed on unchanged.
     */
    public static void saveCurrentUser() {
        UserCache userCache = new UserCache(getInstance());
        if (null != currentUser && !TextUtils.isEmpty(currentUser.getPassword()))
            currentUser.setPassword(currentUser.getPassword());
        userCache.saveUser(currentUser);
    }

    /**
     * Replaces the cached user and saves it at once. An existing password is copied onto the
     * incoming bean first, so a bean built without one keeps the logged-in password.
     */
    public static void updateUser(UserBasicBean user) {
        if (null != currentUser && !TextUtils.isEmpty(currentUser.getPassword()))
            user.setPassword(currentUser.getPassword());
        currentUser = user;
        saveCurrentUser();
    }

    /**
     * Works like updateUser but also keeps the current gift number and top-one user when they are
     * set. It does not persist anything, so saveCurrentUser must follow for the merge to be
     * stored.
     */
    public static void mergeUser(UserBasicBean user) {
        if (null != currentUser && !TextUtils.isEmpty(currentUser.getPassword()))
            user.setPassword(currentUser.getPassword());
        if (null != currentUser && null != currentUser.getRTgiftnumber())
            user.setRTgiftnumber(currentUser.getRTgiftnumber());
        if (null != currentUser && null != currentUser.getRTtoponeuser())
            user.setRTtoponeuser(currentUser.getRTtoponeuser());
        currentUser = user;
    }

    /**
     * Clears only Fresco's memory caches, one second after the call, through x.task(). Any
     * exception from the pipeline is swallowed.
     */
    public synchronized void clearImageCache() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
                    imagePipeline.clearMemoryCaches();
                } catch (Exception ignored) {
                }

            }
        }, 1000);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * Steps in order: refresh the simulated-GPS flag, copy a pending FCM token, read the best
     * provider's last known fix onto the current user, save the user, then start a user-info sync.
     * Without fine or coarse location permission the method returns before saving or syncing. When
     * there is no fix, the user is still saved and synced.
     */
    @SuppressLint("MissingPermission")
    public void updateLocation() {
        App.simGpsEnabled = AppPrefs.isSimGpsEnabled();
        if (App.pendingUser != null && !TextUtils.isEmpty(App.pendingUser.getFcmtoken()) && App.getCurrentUser() != null)
            App.getCurrentUser().setFcmtoken(App.pendingUser.getFcmtoken());
        //更新当前位置
        Context context = getApplicationContext();
        Object objLocationManager = context.getSystemService(Context.LOCATION_SERVICE);
        if (objLocationManager instanceof LocationManager) {
            LocationManager locationManager = (LocationManager) objLocationManager;
            // With enabledOnly true this can be null when no enabled provider matches. The
            // exception getLastKnownLocation then throws is caught below, and loc stays null.
            String bestProvider = locationManager.getBestProvider(createCriteria(), true);
            // Either the fine or the coarse permission is enough to go on.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                return;
            Location loc = null;

            try {
                loc = locationManager.getLastKnownLocation(bestProvider);
            } catch (Exception ignored) {
            }

            if (loc != null) {
                // When the preference is on, the device fix is replaced with a random location
                // before it is stored.
                if (App.simGpsEnabled) {
                    GPSBean randomLoc = LocationUtils.randomLocation();
                    loc.setLatitude(randomLoc.getLatitude().doubleValue());
                    loc.setLongitude(randomLoc.getLongitude().doubleValue());
                }
                if (getCurrentUser() != null) {
                    // BigDecimal.valueOf uses the double's shortest decimal string, so a latitude
                    // of 51.5 is stored as 51.5 and not as a long binary expansion.
                    getCurrentUser().setLatitude(BigDecimal.valueOf(loc.getLatitude()));
                    getCurrentUser().setLongitude(BigDecimal.valueOf(loc.getLongitude()));
                }
            }
        }
        saveCurrentUser();
        ServiceLauncher.startSyncUserInfo(0);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before everything else, because the later steps and the static helpers reach
        // the app through getInstance.
        instance = this;
        SVGAParser.Companion.shareParser().init(this);

        registerActivityLifecycleCallbacks(new ActivityForegroundTracker());
        NetworkMonitor.getInstance().init(this);

        x.Ext.init(this);
        initState = AppUtils.getInitState(this);
        AppUtils.init(this);
        PhoenixOption.THEME_DEFAULT = ContextCompat.getColor(this, R.color.phoenix_theme_color);
        if (!App.debugMode)
            x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return "service.example,www.service.examplehttps://www.service.example/,www.https://www.service.example/".contains(hostname.toLowerCase())
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        x.Ext.setDebug(App.debugMode);

        // Creates the base cache directory and its images, cache and video subfolders when they
        // are missing; mkdirs results are not checked.
        cacheDirPath = App.getInstance().getCacheDir().getAbsolutePath();
        File cacheFolder = new File(cacheDirPath);
        if (!cacheFolder.exists()) // 如果文件夹不存在
            cacheFolder.mkdirs(); // 创建文件夹

        cacheFolder = new File(cacheDirPath + "/images/");
        if (!cacheFolder.exists()) // 如果文件夹不存在
            cacheFolder.mkdirs(); // 创建文件夹

        cacheFolder = new File(cacheDirPath + "/cache/");
        if (!cacheFolder.exists()) // 如果文件夹不存在
            cacheFolder.mkdirs(); // 创建文件夹

        cacheFolder = new File(cacheDirPath + "/video/");
        if (!cacheFolder.exists()) // 如果文件夹不存在
            cacheFolder.mkdirs(); // 创建文件夹

        // Fresco serves the app's own image loading, while the Phoenix picker is given a loader
        // that goes through Glide.
        FrescoImageLoader.init();
        Phoenix.config().imageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String url, int type) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        ServiceLauncher.initialize();
        // Only prepares the overlay view and its parameters; nothing is shown until
        // showFloatWindow.
        initFloatWindow();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE (60) and higher, such as COMPLETE (80), clear Fresco's memory
        // caches. Lower levels such as UI_HIDDEN (20) or BACKGROUND (40) do nothing.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception ignored) {
            }

        }
    }

    // 用于控制悬浮窗口的配置
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    /**
     * Inflated once and reused. A non-null getWindowId means the view is attached, which keeps
     * showFloatWindow from adding it twice and removeFloatWindow from removing a detached view.
     */
    private WindowView floatingView;

    /**
     * Any exception from startService is dropped, for example the IllegalStateException raised
     * when the app may not start a background service.
     */
    public void startServiceSafely(Intent service) {
        try {
            startService(service);
        } catch (Exception e) {
        }
    }

    /**
     * 给外部提供移除方法
     */
    public void removeFloatWindow() {
        // The vibrator is stopped before the view is removed. The whole step runs only if the
        // window manager exists and the view is currently attached.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (null != windowManager && floatingView != null && floatingView.getWindowId() != null) {
                    floatingView.stopVibrator();
                    windowManager.removeView(floatingView);
                }
            }
        });
    }

    public void initFloatWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        floatingView = (WindowView) inflater.inflate(R.layout.window_layout, null);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full width, content height, and not focusable, so key input keeps going to the app
        // underneath.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // 调整悬浮窗口至顶部
        windowParams.gravity = Gravity.TOP;
        // API 26 and above get TYPE_APPLICATION_OVERLAY; 25 and below get TYPE_PHONE. Either
        // replaces the type given in the constructor.
        if (Build.VERSION.SDK_INT >= 26) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置悬浮动画
        windowParams.windowAnimations = R.style.notice_anim;
        floatingView.setWm(windowManager);
        floatingView.setWmParams(windowParams);
    }

    /**
     * Attaches the overlay only when overlay permission is granted, the window manager exists and
     * the view is not already attached. Otherwise the call does nothing, so a second notice that
     * arrives while one is showing is dropped and does not replace the first.
     */
    public void showFloatWindow(final String userCode, final String userName, final String imageUrl, int roomId, int appId, String userSign, boolean isMatch) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (Settings.canDrawOverlays(getInstance()) && null != windowManager && floatingView.getWindowId() == null) {
                    floatingView.setUserInfo(userCode, userName, imageUrl, roomId, appId, userSign, isMatch);
                    floatingView.startVibrator();
                    windowManager.addView(floatingView, windowParams);
                }
            }
        });
    }

    public String[] getOverlayPermissions() {
        return new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
    }


}
