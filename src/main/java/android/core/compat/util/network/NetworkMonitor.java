/*
 * Tracks connectivity for the app through one shared instance. init registers a broadcast receiver
 * for connectivity changes, and each broadcast reads the current state with getState and passes it
 * to every registered observer. Observers are plain objects found by reflection, so any object
 * with a public onNetWorkStateChange(NetworkState) method can register without implementing an
 * interface. getState reads the Application stored by init, so init must come before getState or
 * any broadcast.
 */
package android.core.compat.util.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.xutils.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity from init on and, on each change, calls the public
 * onNetWorkStateChange(NetworkState) method of every registered object (on the main thread).
 */
public class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();
    private final List<Object> observers = new ArrayList<>();
    private Application application;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void init(Application application) {
        // A second init is ignored, so only one receiver is ever registered, however often init is
        // called.
        if (this.application != null) return;
        this.application = application;
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyObservers(getState());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object observer) {
        synchronized (observers) {
            // Duplicate registration is skipped, so an observer is notified once per change.
            if (!observers.contains(observer)) observers.add(observer);
        }
    }

    public void unregister(Object observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public NetworkState getState() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) return NetworkState.NONE;
        // Every connected type other than Wi-Fi, such as cellular, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }

    private void notifyObservers(NetworkState state) {
        List<Object> copy;
        synchronized (observers) {
            // Observers are copied under the lock and called outside it, so an observer can
            // register or unregister during its callback without disturbing the loop.
            copy = new ArrayList<>(observers);
        }
        for (Object observer : copy) {
            try {
                // getMethod sees only public methods, inherited ones included. An observer without
                // one throws here; the exception is logged and the remaining observers are still
                // called.
                Method method = observer.getClass().getMethod("onNetWorkStateChange", NetworkState.class);
                method.invoke(observer, state);
            } catch (Exception e) {
                LogUtil.e("onNetWorkStateChange: " + e);
            }
        }
    }
}
