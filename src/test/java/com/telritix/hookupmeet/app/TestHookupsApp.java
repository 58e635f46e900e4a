package com.telritix.hookupmeet.app;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

/**
 * The application of every test (robolectric.properties): Robolectric has no native library folder,
 * so Fresco's SoLoader goes into test mode; and the static singletons that outlive a test in the
 * sandbox (x.Ext's first Application, the signed-in user, the preference and user-database
 * singletons) are cleared before HookupsApp starts.
 */
public class TestHookupsApp extends HookupsApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        clear("org.xutils.x$Ext", "app");
        clear("android.core.compat.app.App", "currentUser");
        clear("android.core.compat.spcache.SpUtils", "instance");
        clear("android.core.compat.storage.UserDbOpenHelper", "instance");
        super.onCreate();
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
