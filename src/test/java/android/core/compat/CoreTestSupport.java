package android.core.compat;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * Static singletons outlive a test in Robolectric's sandbox (x.Ext keeps the first Application, the
 * database and preference singletons keep their context): tests reset them to this test's app.
 */
public class CoreTestSupport {

    public static Application resetStatics() {
        Application app = RuntimeEnvironment.getApplication();
        clear("org.xutils.x$Ext", "app");
        clear("android.core.compat.spcache.SpUtils", "instance");
        clear("android.core.compat.storage.UserDbOpenHelper", "instance");
        x.Ext.init(app);
        return app;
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
