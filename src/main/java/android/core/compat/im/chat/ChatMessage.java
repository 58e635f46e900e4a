/*
 * Wraps one MessageRecord together with the ChatSession of the other party in the chat. Stored or
 * received records come in through the (userCode, entity) constructor. The other constructors
 * build an outgoing record: status Sending, a random UUID id, a DateUtils timestamp, the logged-in
 * user as sender, and the given receiver, type and content. Every constructor ends by binding the
 * session through SessionManager, which can also start a user-info request. The getters read
 * straight through to the record.
 */
package android.core.compat.im.chat;

import android.core.compat.app.App;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.manager.SessionManager;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.model.MessageType;
import android.core.compat.util.DateUtils;

import java.util.UUID;

/**
 * 聊天消息
 */
public class ChatMessage {

    /**
     * 消息对象实体
     */
    public MessageRecord entity;

    /**
     * userCode is the other party of the conversation, not necessarily the sender:
     * IncomingMessageListener passes the sender when the current user is the receiver, and the
     * receiver otherwise.
     */
    public ChatMessage(String userCode, MessageRecord entity) {
        this.entity = entity;
        initSession(userCode);
    }

    /**
     * SessionManager caches sessions by userCode, so all messages with the same party share one
     * ChatSession and one UserEntity; each call may still start a profile refresh.
     */
    private void initSession(String userCode) {
        session = SessionManager.getSession(userCode);
    }

    /**
     * 消息对话
     */
    private ChatSession session;

    public ChatSession getSession() {
        return session;
    }

    public String getMessageId() {
        return entity.getMessageId();
    }

    public MessageRecord getEntity() {
        return entity;
    }

    public String getSenderId() {
        return entity.getSenderId();
    }

    public int getType() {
        return entity.getType();
    }

    /**
     * A missing record counts as the user's own message; otherwise the sender id must equal the
     * current user's usercode, and a record whose sender id is null throws NullPointerException
     * here.
     */
    public boolean isSelf() {
        if (entity == null) {
            return true;
        }
        String userCode = App.getCurrentUser().getUsercode();
        if (entity.getSenderId().equals(userCode)) {
            return true;
        }
        return false;
    }

    public int getStatus() {
        return entity.getStatus();
    }

    public long getTime() {
        // Only this getter and isSelf tolerate a null record; getTime gives 0 in that case, while
        // the other getters would throw.
        return entity != null ? entity.getTime() : 0;
    }

    /**
     * 文本信息
     *
     * @param receiverId 接收者
     * @param body       消息
     * @param type       消息类型
     */
    public ChatMessage(String receiverId, String body, MessageType type) {
        // Status stays Sending until ChatSession.send changes it; App.getCurrentUser() must return
        // a user here, or building the sender id throws.
        entity = new MessageRecord();
        entity.setStatus(MessageStatus.Sending.value());
        entity.setBody(body);
        entity.setMessageId(UUID.randomUUID().toString());
        entity.setTime(DateUtils.getUtcTimeMillis());
        entity.setReceiverId(receiverId);
        entity.setType(type.value());
        entity.setSenderId(App.getCurrentUser().getUsercode());
        initSession(receiverId);
    }

    /**
     * 语音信息
     *
     * @param receiverId 接收者
     * @param content    消息
     * @param voice      发送的语音数据
     * @param type       类型
     */
    public ChatMessage(String receiverId, String content, byte[] voice, MessageType type) {
        entity = new MessageRecord();
        entity.setStatus(MessageStatus.Sending.value());
        entity.setBody(content);
        // The raw voice bytes sit on the record and are serialized with it, since ChatSession.send
        // converts the whole record to JSON.
        entity.setVoice(voice);
        entity.setMessageId(UUID.randomUUID().toString());
        entity.setTime(DateUtils.getUtcTimeMillis());
        entity.setReceiverId(receiverId);
        entity.setType(type.value());
        entity.setSenderId(App.getCurrentUser().getUsercode());
        initSession(receiverId);
    }

    /**
     * 图片消息
     *
     * @param receiverId 接收者
     * @param imagePath  图片URL
     */
    public ChatMessage(String receiverId, String imagePath) {
        entity = new MessageRecord();
        entity.setStatus(MessageStatus.Sending.value());
        // The path is stored both as body and as image URL, and the type is fixed to Image rather
        // than taken from the caller.
        entity.setBody(imagePath);
        entity.setImageUrl(imagePath);
        entity.setMessageId(UUID.randomUUID().toString());
        entity.setTime(DateUtils.getUtcTimeMillis());
        entity.setReceiverId(receiverId);
        entity.setType(MessageType.Image.value());
        entity.setSenderId(App.getCurrentUser().getUsercode());
        initSession(receiverId);
    }

    /**
     * 视频消息
     *
     * @param receiverId 接收者
     * @param imagePath  图片URL
     * @param videoPath  视频URL
     * @param type       类型
     */
    public ChatMessage(String receiverId, String imagePath, String videoPath, MessageType type) {
        entity = new MessageRecord();
        entity.setStatus(MessageStatus.Sending.value());
        // Body and image URL both get imagePath and only videoUrl gets videoPath, while the type
        // comes from the caller.
        entity.setBody(imagePath);
        entity.setImageUrl(imagePath);
        entity.setVideoUrl(videoPath);
        entity.setMessageId(UUID.randomUUID().toString());
        entity.setTime(DateUtils.getUtcTimeMillis());
        entity.setReceiverId(receiverId);
        entity.setType(type.value());
        entity.setSenderId(App.getCurrentUser().getUsercode());
        initSession(receiverId);
    }

}
