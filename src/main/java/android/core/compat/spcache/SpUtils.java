/*
 * Stores values in one private preferences file, each optionally paired with a long under key +
 * "#expires" that holds an absolute expiry time in milliseconds. Each setter writes the value and
 * its expiry entry in one edit. Each getter checks isLive first, so an expired value reads as the
 * caller's default while it still sits in the file.
 */
package android.core.compat.spcache;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * The app's SharedPreferences. A value stored with a lifetime in seconds reads as the default once that
 * lifetime has passed; AppPrefs uses this for daily and temporary flags.
 */
public class SpUtils {
    /**
     * Appended to a key to name its expiry entry; an absent entry or 0 means the value never
     * expires.
     */
    private static final String EXPIRY_SUFFIX = "#expires";
    private static SpUtils instance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            // Created from x.app(), the xUtils application object, on the first call; synchronized
            // so that concurrent first calls share one instance.
            instance = new SpUtils(x.app());
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        // Removing the expiry entry makes a value that was earlier stored with a lifetime
        // permanent again.
        prefs.edit().putBoolean(key, value).remove(key + EXPIRY_SUFFIX).apply();
    }

    public void setBoolean(String key, boolean value, int seconds) {
        prefs.edit().putBoolean(key, value).putLong(key + EXPIRY_SUFFIX, expiry(seconds)).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return isLive(key) ? prefs.getBoolean(key, def) : def;
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).remove(key + EXPIRY_SUFFIX).apply();
    }

    public void setInt(String key, int value, int seconds) {
        prefs.edit().putInt(key, value).putLong(key + EXPIRY_SUFFIX, expiry(seconds)).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return isLive(key) ? prefs.getInt(key, def) : def;
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).remove(key + EXPIRY_SUFFIX).apply();
    }

    public void setString(String key, String value, int seconds) {
        prefs.edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiry(seconds)).apply();
    }

    public String getString(String key) {
        // There is no default parameter here, so a missing or expired string reads as null.
        return isLive(key) ? prefs.getString(key, null) : null;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    private static long expiry(int seconds) {
        // Multiplying by 1000L keeps the math in long. For example, 86400 seconds becomes now +
        // 86,400,000 ms, while a lifetime past about 24.8 days would overflow an int product.
        return System.currentTimeMillis() + seconds * 1000L;
    }

    private boolean isLive(String key) {
        long expires = prefs.getLong(key + EXPIRY_SUFFIX, 0);
        // Read back at now + 86,400,001 ms, that example gives false, so the getter returns its
        // default.
        return expires == 0 || System.currentTimeMillis() < expires;
    }
}
