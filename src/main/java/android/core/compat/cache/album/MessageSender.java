package android.core.compat.cache.album;

import android.core.compat.im.chat.ChatSession;
import android.core.compat.chat.holder.AcceptAlbumMessageItem;
import android.core.compat.chat.holder.MatchMessageItem;
import android.core.compat.chat.holder.RequestAlbumMessageItem;
import android.core.compat.im.manager.SessionManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.xutils.common.util.LogUtil;

/**
 * Static helpers that send system chat messages and set presence over the IM connection. Nothing
 * is queued, so a message sent while the session is offline is dropped.
 */
public class MessageSender {

    /**
     * 发送Request Album消息
     *
     * @param userCode
     */
    public static void sendRequestAlbum(String userCode) {
        // The request is sent only when the peer's session is connected. The chat is opened before
        // each send.
        ChatSession session = SessionManager.getSession(userCode);
        if (session.isConnected()) {
            session.openChat();
            session.send(new RequestAlbumMessageItem(userCode).getMessage());
        }
    }

    /**
     * 发送Accept Album消息
     *
     * @param userCode
     */
    public static void sendAcceptAlbum(String userCode) {
        // Same flow as sendRequestAlbum, but the message carries the accept-album type and text.
        ChatSession session = SessionManager.getSession(userCode);
        if (session.isConnected()) {
            session.openChat();
            session.send(new AcceptAlbumMessageItem(userCode).getMessage());
        }
    }

    /**
     * 配对成功
     *
     */
    public static void sendMatch(String userCode) {
        // Same flow as sendRequestAlbum, but the message carries the match type and text.
        ChatSession session = SessionManager.getSession(userCode);
        if (session.isConnected()) {
            session.openChat();
            session.send(new MatchMessageItem(userCode).getMessage());
        }
    }

    /**
     * 按状态码设置在线状态：0 在线，1 Q我吧，2 忙碌，3 离开，5 离线
     */
    public static void setPresence(int code) {
        // Does nothing without a connection. Code 4 and any code outside 0–3 and 5 send nothing.
        // Codes 1–3 keep the type available and only add a mode. A failed send is only logged.
        AbstractXMPPConnection con = ImManager.getInstance().getConnection();
        if (con == null) {
            return;
        }

        Presence presence;
        try {
            switch (code) {
                case 0:
                    presence = new Presence(Presence.Type.available);
                    con.sendStanza(presence);
                    LogUtil.v("设置在线");
                    break;
                case 1:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.chat);
                    con.sendStanza(presence);
                    LogUtil.v("设置Q我吧");
                    break;
                case 2:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.dnd);
                    con.sendStanza(presence);
                    LogUtil.v("设置忙碌");
                    break;
                case 3:
                    presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.away);
                    con.sendStanza(presence);
                    LogUtil.v("设置离开");
                    break;
                case 5:
                    presence = new Presence(Presence.Type.unavailable);
                    con.sendStanza(presence);
                    LogUtil.v("设置离线");
                    break;
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
