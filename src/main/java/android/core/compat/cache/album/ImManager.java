package android.core.compat.cache.album;

import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.AppConfig;
import android.core.compat.event.LevelEvent;
import android.core.compat.im.listener.ConnectionStateListener;
import android.core.compat.im.listener.IncomingMessageListener;
import android.core.compat.im.listener.PingFailureListener;
import android.core.compat.im.listener.ReconnectListener;
import android.core.compat.im.listener.StanzaNotifier;
import android.core.compat.im.state.LoginState;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.impl.JidCreate;
import org.xutils.common.util.LogUtil;

import java.net.InetAddress;

/**
 * The signed-in user's XMPP connection (Smack) to AppConfig.IM_HOST:IM_PORT, domain IM_DOMAIN. The
 * user is usercode@IM_DOMAIN and signs in with the account password of App's current user. A failed
 * login leaves no connection, so the next IMLoginService run tries again.
 */
public class ImManager {
    private static ImManager instance;
    private final ConnectionStateListener connectionListener = new ConnectionStateListener();
    private volatile XMPPTCPConnection connection;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /** The connection while it is connected, else null. */
    public AbstractXMPPConnection getConnection() {
        return isConnected() ? connection : null;
    }

    /** The connection of the last login, connected or not; null when there is none. */
    public AbstractXMPPConnection currentConnection() {
        return connection;
    }

    public boolean isConnected() {
        AbstractXMPPConnection c = connection;
        return c != null && c.isConnected();
    }

    public boolean isLoggedIn() {
        AbstractXMPPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    public Chat getChat(String jid) {
        AbstractXMPPConnection c = connection;
        if (c == null) {
            return null;
        }
        try {
            return ChatManager.getInstanceFor(c).chatWith(JidCreate.entityBareFrom(jid));
        } catch (Exception e) {
            LogUtil.e("bad jid " + jid, e);
            return null;
        }
    }

    /**
     * Connects and signs in the current user. ConnectionStateListener posts SUCCESS; a failure posts
     * FAIL, or CONFLICT when the server refuses the session as a conflict.
     */
    public synchronized void login() {
        UserBasicBean user = App.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUsercode())) {
            EventBus.getDefault().post(new LevelEvent(LoginState.FAIL));
            return;
        }
        XMPPTCPConnection conn = null;
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(AppConfig.IM_DOMAIN)
                    .setHostAddress(InetAddress.getByName(AppConfig.IM_HOST))
                    .setPort(AppConfig.IM_PORT)
                    // the chat server listens on this machine only
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setUsernameAndPassword(user.getUsercode(), user.getPassword())
                    .build();
            conn = new XMPPTCPConnection(config);
            conn.addConnectionListener(connectionListener);
            StanzaNotifier notifier = new StanzaNotifier();
            // in arrival order, one at a time: each message reads and raises its peer's stored unread count
            conn.addSyncStanzaListener(notifier, notifier);
            // the server's ack of an own message marks it sent
            conn.addStanzaAcknowledgedListener(new IncomingMessageListener());
            ReconnectionManager reconnection = ReconnectionManager.getInstanceFor(conn);
            reconnection.enableAutomaticReconnection();
            reconnection.addReconnectionListener(new ReconnectListener());
            PingManager.getInstanceFor(conn).registerPingFailedListener(new PingFailureListener());
            connection = conn;
            conn.connect().login();
        } catch (Exception e) {
            LogUtil.e("IM login failed", e);
            if (conn != null) {
                conn.removeConnectionListener(connectionListener);
                conn.disconnect();
            }
            connection = null;
            boolean conflict = e instanceof XMPPException.XMPPErrorException
                    && ((XMPPException.XMPPErrorException) e).getStanzaError().getCondition() == StanzaError.Condition.conflict;
            EventBus.getDefault().post(new LevelEvent(conflict ? LoginState.CONFLICT : LoginState.FAIL));
        }
    }

    /** Drops the connection, without the relogin that a closed connection otherwise starts. */
    public synchronized void reset() {
        XMPPTCPConnection conn = connection;
        connection = null;
        if (conn != null) {
            conn.removeConnectionListener(connectionListener);
            conn.disconnect();
        }
    }

    public void logout() {
        reset();
    }
}
