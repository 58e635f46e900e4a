package android.core.compat.observe;

import android.core.compat.app.App;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.storage.AreaDataSource;

import java.util.Observable;

/**
 * Desc 会话列表页消息监听数据变化
 */

public class ConversationObservable extends Observable {

    /**
     * Peer of the chat now open. New messages from this peer are not counted as unread.
     */
    private String currentChatId = "";
    private volatile static ConversationObservable instance;
    private volatile static AreaDataSource repository;

    public static ConversationObservable getInstance() {
        if (instance == null) {
            synchronized (ConversationObservable.class) {
                if (instance == null) {
                    instance = new ConversationObservable();
                    repository = new AreaDataSource();
                }
            }
        }

        return instance;
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
    }

    /**
     * The peer is the sender when the current user is the receiver, and the receiver otherwise.
     * This covers both incoming and outgoing messages. Only new messages touch the user row and
     * the unread counts; every message is saved.
     */
    public void onMessage(ChatMessage message, boolean isNewMessage) {
        if (repository != null) {
            if (isNewMessage) {
                String userCode;
                if (App.getCurrentUser().getUsercode().equals(message.entity.getReceiverId())) {
                    userCode = message.entity.getSenderId();
                } else {
                    userCode = message.entity.getReceiverId();
                }

                // With no stored user, a new row holding only the code is made. Its first unread
                // message sets the count to 1.
                UserEntity userEntity = repository.findUser(userCode);
                if (userEntity == null) {
                    userEntity = new UserEntity();
                    userEntity.setUserCode(userCode);
                }

                // 更新未读消息
                if (!currentChatId.equals(userCode)) {
                    // Unread is raised in both the stored user and the live session, so both
                    // counts stay in step.
                    userEntity.setUnReadNum(userEntity.getUnReadNum() + 1);
                    message.getSession().incrementUnread();
                }

                repository.saveUser(userEntity);
            }
            repository.saveMessage(message.entity);
        }
        setChanged();
        notifyObservers(message);
    }
}
