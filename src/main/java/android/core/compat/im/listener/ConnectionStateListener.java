/*
 * Reacts to Smack connection events. After authentication it sets presence and posts
 * LoginState.SUCCESS on EventBus. When the connection closes, normally or with an error, it starts
 * a new IM login, but only while the app is in the foreground. A conflict stream error instead
 * posts LoginState.CONFLICT and starts no login.
 */
package android.core.compat.im.listener;

import android.core.compat.app.App;
import android.core.compat.event.LevelEvent;
import android.core.compat.im.state.LoginState;
import android.core.compat.cache.album.MessageSender;
import android.core.compat.service.ServiceLauncher;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.xutils.common.util.LogUtil;

public class ConnectionStateListener implements ConnectionListener {
    @Override
    public void connected(XMPPConnection connection) {
        LogUtil.i("connected");
    }
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        LogUtil.i("authenticated" + resumed);
        // Presence is set only after authentication, since it can be sent only once logged in.
        MessageSender.setPresence(1);
        EventBus.getDefault().post(new LevelEvent(LoginState.SUCCESS));
    }
    @Override
    public void connectionClosed() {
        LogUtil.i("连接关闭");
        // In the background a closed connection is left closed; nothing here retries it later.
        if (App.inForeground)
            ServiceLauncher.startImLogin(1);
    }
    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.i("连接关闭异常");
        // A conflict stream error means the server closed this stream because the same account
        // opened another one, so it is reported rather than reconnected.
        if (e instanceof XMPPException.StreamErrorException
                && ((XMPPException.StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict) {
            EventBus.getDefault().post(new LevelEvent(LoginState.CONFLICT));
        } else {
            if (App.inForeground) {
                ServiceLauncher.startImLogin(1);
            }
        }
    }

}
