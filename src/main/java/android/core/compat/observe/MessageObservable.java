package android.core.compat.observe;

import android.core.compat.im.chat.ChatMessage;
import android.core.compat.storage.AreaDataSource;

import java.util.Observable;

/**
 * Desc 聊天页消息监听数据变化
 */

public class MessageObservable extends Observable {

    private volatile static MessageObservable instance;
    private volatile static AreaDataSource repository;

    /**
     * Lazy singleton using double-checked locking. The repository is created inside the same lock,
     * so it is set whenever the instance exists.
     */
    public static MessageObservable getInstance() {
        if (instance == null) {
            synchronized (MessageObservable.class) {
                if (instance == null) {
                    instance = new MessageObservable();
                    repository = new AreaDataSource();
                }
            }
        }

        return instance;
    }

    /**
     * The message is saved before observers are told. setChanged is needed, or
     * Observable.notifyObservers does nothing.
     */
    public void notifyMessage(ChatMessage message) {
        if (repository != null) {
            repository.saveMessage(message.getEntity());
        }

        setChanged();
        notifyObservers(message);
    }
}
