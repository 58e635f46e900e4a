/*
 * Smack reconnection listener. It ignores the countdown callbacks, and when automatic reconnection
 * fails it starts the app's own IM login instead.
 */
package android.core.compat.im.listener;

import android.core.compat.service.ServiceLauncher;

import org.jivesoftware.smack.ReconnectionListener;
import org.xutils.common.util.LogUtil;

public class ReconnectListener implements ReconnectionListener {
    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.i("reconnectionFailed");

        ServiceLauncher.startImLogin(1);
    }
}
