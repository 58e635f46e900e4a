package com.telritix.hookupmeet.app;

import androidx.core.app.JobIntentService;

import com.facebook.soloader.SoLoader;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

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
        clearJobEnqueuers();
        allowQuickClicks();
        closeDatabases();
        super.onCreate();
    }

    /** JobIntentService keeps the job scheduler of the first test's application in a static map. */
    private static void clearJobEnqueuers() {
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tests click faster than a person: xUtils drops an @Event click within 300 ms of any earlier one. */
    private static void allowQuickClicks() {
        try {
            Field quick = Class.forName("org.xutils.view.EventListenerManager").getDeclaredField("AVOID_QUICK_EVENT_SET");
            quick.setAccessible(true);
            ((Set<?>) quick.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** xUtils keeps each database it opened, on the first test's files, in a static map: close and forget them. */
    private static void closeDatabases() {
        try {
            Field daos = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
            daos.setAccessible(true);
            Map<?, ?> open = (Map<?, ?>) daos.get(null);
            for (Object db : new ArrayList<>(open.values())) { // close() also takes it out of the map
                ((Closeable) db).close();
            }
            open.clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
