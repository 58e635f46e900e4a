package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.BaseActivity;
import android.core.compat.im.chat.ChatSession;
import android.core.compat.storage.AreaDataSource;

/**
 * Desc 会话列表项
 */
public class ChatListItem extends SortableItem {

    /**
     * Conversation row backed by a chat session. key is the peer's user code and gender is the
     * session's gender.
     */
    private ChatSession session;
    private MessageItem messageItem;

    public ChatListItem(ChatSession session) {
        this.session = session;
        this.key = session.getUserCode();
        this.gender = session.getGender();
        // The last message is captured once here. setMessageItem replaces it when a newer one
        // arrives.
        this.messageItem = session.getMessageItem();
    }

    @Override
    public String getHeadImage() {
        // Returns the peer's head image, as the base contract defines it.
        return session.getHeadImage();
    }

    @Override
    public String getSummary() {
        if (messageItem == null) {
            return "";
        }
        return messageItem.getSummary();
    }

    @Override
    public long getLastTime() {
        // With no last message the time is 0, which sorts the row after every conversation that
        // has messages.
        if (messageItem == null) {
            return 0;
        }
        return messageItem.getMessage().getTime();
    }

    @Override
    public long getUnreadCount() {
        if (session == null) {
            return 0;
        }
        return session.getUnReadNum();
    }

    @Override
    public String getName() {
        return session.getUserName();
    }

    @Override
    public void openChat(Context context) {
        ((BaseActivity) context).openChat(context, key, session.getUserName(), gender);
    }

    @Override
    public void markRead() {
        if (session != null) {
            session.clearUnread();
        }
    }

    @Override
    public void delete() {
        // Deletes stored data by user code only. The in-memory session and this row are not
        // touched.
        AreaDataSource repository = new AreaDataSource();
        repository.deleteSession(key);
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }
}
