/*
 * Counts activity start and stop callbacks and flips the shared App.inForeground flag on the edge
 * from none started to one and back. At both edges, if a current user exists with a non-empty
 * session id, it asks ServiceLauncher to start the IM login with argument 1. The count only
 * balances when this is registered before the first activity starts.
 */
package android.core.compat.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.core.compat.app.App;
import android.core.compat.service.ServiceLauncher;
import android.os.Bundle;
import android.text.TextUtils;

import org.xutils.common.util.LogUtil;

public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    private boolean hasStartedActivities() {
        return startedCount > 0;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // The flag, not the counter, gates this branch, so the login call fires only when
        // inForeground was false beforehand.
        if (!App.inForeground) {
            App.inForeground = true;
            LogUtil.i("app into forground ");
            if(App.getCurrentUser()!=null) {
                if(!TextUtils.isEmpty(App.getCurrentUser().getSessionid())) {
                    ServiceLauncher.startImLogin(1);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Reached on every stop but acts only once the count drops to 0; for example, a stop that
        // takes the count from 2 to 1 does nothing.
        if (!hasStartedActivities()) {
            App.inForeground = false;
            LogUtil.i("app into background ");
            if(App.getCurrentUser()!=null) {
                if(!TextUtils.isEmpty(App.getCurrentUser().getSessionid())) {
                    ServiceLauncher.startImLogin(1);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
