package android.core.compat.im.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A chat message: a row of the local "Message" table and, as fastjson text, the body of the XMPP
 * message. type is a MessageType value, status a MessageStatus value, time UTC milliseconds. body
 * holds the text, the voice length in seconds or the media URL; signaling holds a SignalingBean as
 * JSON for server signals.
 */
@Table(name = "Message")
public class MessageRecord {
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "messageId")
    private String messageId;
    @Column(name = "senderId")
    private String senderId;
    @Column(name = "receiverId")
    private String receiverId;
    @Column(name = "body")
    private String body;
    @Column(name = "imageUrl")
    private String imageUrl;
    @Column(name = "videoUrl")
    private String videoUrl;
    @Column(name = "voice")
    private byte[] voice;
    @Column(name = "type")
    private int type;
    @Column(name = "status")
    private int status;
    @Column(name = "time")
    private long time;
    @Column(name = "signaling")
    private String signaling;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public byte[] getVoice() {
        return voice;
    }

    public void setVoice(byte[] voice) {
        this.voice = voice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSignaling() {
        return signaling;
    }

    public void setSignaling(String signaling) {
        this.signaling = signaling;
    }
}
