/*
 * Drives one chat screen with a single contact, identified by userCode. It loads that contact's
 * session, fills the view from stored messages and sends outgoing messages. Sending moves each
 * message through its checks, the Sending state and an optional media upload, and each state
 * change is published through ConversationObservable. While attached, the presenter listens to
 * ConversationObservable and MessageObservable and passes on to the view only messages between the
 * current user and this contact. attach must run before messages reach the view, and detach undoes
 * its registrations.
 */
package android.core.compat.im.activity;

import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.im.MessageResultBean;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.manager.SessionManager;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.chat.ChatSession;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.model.MessageType;
import android.core.compat.observe.ConversationObservable;
import android.core.compat.observe.MessageObservable;
import android.core.compat.chat.view.ChatView;
import android.core.compat.constant.ResponseCode;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.UrlUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private ChatSession conversation;
    private ChatView view;
    /**
     * Store that serves this contact's message history through getMessages and deletes single
     * messages through removeMessage.
     */
    private AreaDataSource dataStore = new AreaDataSource();
    private String userCode;
    /**
     * Set on the first sendMessage that gets past the user and payment checks, so
     * ServiceLauncher.addContact runs at most once per presenter.
     */
    private boolean serviceStarted = false;

    public ChatPresenter(ChatView view, String userCode) {
        this.view = view;
        this.userCode = userCode;
        // Every other method reads conversation without a null check, so they all rely on this
        // assignment.
        conversation = SessionManager.loadSession(userCode, true);
        if (conversation.isConnected()) {
            conversation.openChat();
        }
    }

    public void loadMessages() {
        final List<MessageRecord> messages = dataStore.getMessages(userCode);
        // A null or empty history leaves the view untouched rather than passing it an empty list.
        if (null != messages && messages.size() != 0) {
            view.initMessage(messages);
        }
    }

    public void release() {
        if (conversation.isConnected()) {
            conversation.openChat();
        }
    }

    public ChatSession getConversation() {
        return this.conversation;
    }

    public boolean isConnected() {
        return conversation.isConnected();
    }

    public void refreshConversation() {
        conversation.clearUnread();
    }

    public void removeMessage(String messageid) {
        dataStore.deleteMessage(messageid);
    }

    public void sendMessage(final ChatMessage message) {
        // Fails at once, before the payment check, when no user is signed in or when an image or
        // video message lacks its image or video path. The message is published with status
        // SendFail and nothing is uploaded.
        if (App.getCurrentUser() == null || (message.getType() == MessageType.Image.value() && TextUtils.isEmpty(message.entity.getImageUrl()))
                || (message.getType() == MessageType.Video.value() && TextUtils.isEmpty(message.entity.getVideoUrl()))
        ) {
            message.entity.setStatus(MessageStatus.SendFail.value());
            ConversationObservable.getInstance().onMessage(message, false);
            return;
        }
        // Non-gold users are asked to pay unless this contact is already unlocked
        if (App.getCurrentUser().getIsgold() != 1 && !AppPrefs.canUseFeature(message.getSession().getUserCode())) {
            this.view.showPayment();
            return;
        }
        // Published as Sending before any upload starts, so the view can show the message right
        // away.
        message.entity.setStatus(MessageStatus.Sending.value());
        ConversationObservable.getInstance().onMessage(message, false);

        // Media not yet at a URL is uploaded first. On success the entity's URLs and body are
        // replaced with the server values and published before sending. Once sent, the state is
        // left to the server's ack: only a failure is published after sending.
        if (message.getType() == MessageType.Video.value() && !UrlUtils.isUrl(message.entity.getImageUrl())) {
            ApiClient.uploadVideo(message.entity.getImageUrl(), message.entity.getVideoUrl(), new ResultCallback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean response) {
                    // A non-success status only marks the message failed; onFinished publishes it.
                    if (response.getStatus() == ResponseCode.SUCCESS) {
                        MessageResultBean bean = JSON.parseObject(response.getResult(), MessageResultBean.class);
                        message.entity.setImageUrl(bean.getIconurl());
                        message.entity.setVideoUrl(bean.getSoureurl());
                        message.entity.setBody(bean.getSoureurl());
                        ConversationObservable.getInstance().onMessage(message, false);
                        conversation.send(message);
                    } else {
                        message.entity.setStatus(MessageStatus.SendFail.value());
                    }

                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
                    message.entity.setStatus(MessageStatus.SendFail.value());
                }

                @Override
                public void onFinished() {
                    // Publishes only failures, whether they were set by a bad status or by
                    // onError; a successful upload was already published before send.
                    if (message.entity.getStatus() == MessageStatus.SendFail.value()) {
                        ConversationObservable.getInstance().onMessage(message, false);
                    }
                }
            });
        } else if (message.getType() == MessageType.Image.value() && !UrlUtils.isUrl(message.entity.getImageUrl())) {
            ApiClient.uploadImage(message.entity.getImageUrl(), new ResultCallback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean response) {
                    if (response.getStatus() == ResponseCode.SUCCESS) {
                        message.entity.setImageUrl(response.getResult());
                        message.entity.setBody(response.getResult());
                        ConversationObservable.getInstance().onMessage(message, false);
                        conversation.send(message);
                    } else {
                        message.entity.setStatus(MessageStatus.SendFail.value());

                    }

                }

                @Override
                public void onError(Throwable t, boolean isOnCallback) {
                    message.entity.setStatus(MessageStatus.SendFail.value());
                }

                @Override
                public void onFinished() {
                    if (message.entity.getStatus() == MessageStatus.SendFail.value()) {
                        ConversationObservable.getInstance().onMessage(message, false);
                    }
                }
            });
        } else if (!conversation.send(message)) {
            ConversationObservable.getInstance().onMessage(message, false);
        }
        if (!serviceStarted) {
            serviceStarted = true;
            ServiceLauncher.addContact(conversation.getUserCode(), conversation.getUserName());
        }
        // Runs as soon as the send or upload has been started, not after the upload or server
        // answers. The view is therefore told of success even for a message that later fails.
        view.onSendMessageSuccess(message);
    }

    public void attach() {
        ConversationObservable.getInstance().addObserver(this);
        MessageObservable.getInstance().addObserver(this);
        // The current chat id is set to this contact before stored messages are loaded.
        ConversationObservable.getInstance().setCurrentChatId(userCode);
        loadMessages();
    }

    public void detach() {
        ConversationObservable.getInstance().deleteObserver(this);
        MessageObservable.getInstance().deleteObserver(this);
        // Resets the chat id set in attach; without detach both observables keep this presenter
        // and its view registered.
        ConversationObservable.getInstance().setCurrentChatId("");
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ConversationObservable || o instanceof MessageObservable) {
            // Both observables are expected to pass a ChatMessage as arg; any other type would
            // throw ClassCastException here.
            ChatMessage message = (ChatMessage) arg;
            if (null != message && null != App.getCurrentUser()) {
                // Accepts messages sent by the contact, or sent by the current user to the
                // contact. Example: with userCode "A" and current user "me", a message from "me"
                // to "B" is ignored, while one from "A", or from "me" to "A", is shown.
                if (userCode.equals(message.getSenderId()) || (App.getCurrentUser().getUsercode().equals(message.getSenderId())
                        && userCode.equals(message.getEntity().getReceiverId()))) {
                    view.NewMessage(message);
                }
            }
        }
    }
}
