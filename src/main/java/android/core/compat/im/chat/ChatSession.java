/*
 * Holds the conversation state for one contact: its UserEntity and, once openChat has run, a Smack
 * Chat. Profile getters and the unread count read through to the shared UserEntity, so changes
 * here are seen by every message bound to this session. openChat must be called before send,
 * because send fails whenever chat is still null. send serializes the message record as JSON. On
 * failure it marks the record SendFail and asks ServiceLauncher to log in to IM again.
 */
package android.core.compat.im.chat;

import android.core.compat.constant.AppConfig;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.im.manager.MessageItemFactory;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.cache.album.ImManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.storage.AreaDataSource;

import com.alibaba.fastjson.JSON;

import org.jivesoftware.smack.chat2.Chat;

/**
 * 聊天对话
 */
public class ChatSession {

    private UserEntity user;
    private Chat chat;

    private String userCode;

    public ChatSession(UserEntity user) {
        this.user = user;
        userCode = user.getUserCode();
    }

    /**
     * Raises only the in-memory count; unlike clearUnread it writes nothing to storage.
     */
    public void incrementUnread() {
        user.setUnReadNum(user.getUnReadNum() + 1);
    }

    public int getGender() {
        return user.getGender();
    }

    public String getHeadImage() {
        return user.getHeadImage();
    }

    public String getUserName() {
        return user.getUserName();
    }

    public int getUnReadNum() {
        return user.getUnReadNum();
    }

    public UserEntity getUser() {
        return user;
    }

    public String getUserCode() {
        return userCode;
    }

    /**
     * Each call queries storage for the latest record and builds a fresh list item for it; it
     * returns null when the contact has no stored message.
     */
    public MessageItem getMessageItem() {
        if (user.getLastMessage() == null)
            return null;
        return MessageItemFactory.createMessageItem(new ChatMessage(user.getUserCode(), user.getLastMessage()));
    }

    public boolean isConnected() {
        return ImManager.getInstance().isConnected();
    }

    public void clearUnread() {
        // The count is reset both on the shared UserEntity and in storage, keeping the two in
        // step.
        user.setUnReadNum(0);
        AreaDataSource dao = new AreaDataSource();
        dao.clearUnreadNum(user.getUserCode());
    }

    public void openChat() {
        // For userCode "u1" the JID becomes "u1@" followed by AppConfig.IM_DOMAIN.
        String jid = userCode + "@" + AppConfig.IM_DOMAIN;
        chat = ImManager.getInstance().getChat(jid);
    }

    public boolean send(ChatMessage message) {
        // Returns true only when the connection is up, chat was opened earlier, and chat.send did
        // not throw. On success the status is left as Sending.
        boolean success = false;
        if (ImManager.getInstance().isConnected() && chat != null) {
            try {
                // The Chat is fetched again for the same JID just before sending.
                openChat();
                chat.send(JSON.toJSONString(message.entity));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                //发送消息失败
                message.entity.setStatus(MessageStatus.SendFail.value());
                success = false;
                //如果发送消息失败则重连
                ServiceLauncher.startImLogin(1);
            }
        } else {
            // When the connection is down or no chat was opened, the message is marked failed
            // without any reconnect attempt.
            message.entity.setStatus(MessageStatus.SendFail.value());
        }
        return success;
    }

    public void setByBlocked(boolean byBlocked) {
        user.setByBlocked(byBlocked);
    }

}
