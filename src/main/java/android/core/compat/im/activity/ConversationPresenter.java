/*
 * Feeds the conversation list view. loadConversations passes the stored conversations to the view
 * in one call, and each ChatMessage published by ConversationObservable is forwarded to
 * view.updateMessage. Registration happens in the constructor, so the view may receive updates
 * before loadConversations is first called.
 */
package android.core.compat.im.activity;

import android.core.compat.im.entity.UserEntity;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.observe.ConversationObservable;
import android.core.compat.chat.view.MessageListView;
import android.core.compat.storage.AreaDataSource;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    private AreaDataSource dataStore = new AreaDataSource();
    private MessageListView view;

    public ConversationPresenter(MessageListView view) {
        ConversationObservable.getInstance().addObserver(this);
        this.view = view;
    }

    /**
     * Must be called when the view is destroyed. Otherwise the observable keeps this presenter, and
     * its view, registered.
     */
    public void detach() {
        ConversationObservable.getInstance().deleteObserver(this);
    }

    public void loadConversations() {
        final List<UserEntity> conversations = dataStore.getConversations();
        // The list is passed on as the store returns it, null or empty included; the view decides
        // what to show.
        view.initView(conversations);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ConversationObservable) {
            ChatMessage message = (ChatMessage) data;
            view.updateMessage(message);
        }
    }
}
