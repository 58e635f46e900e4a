package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;

/**
 * Desc 不展示内容的空消息
 */

public class EmptyMessageItem extends MessageItem {

    /**
     * Shows nothing. getSummary returns null, so callers must handle null. bindView still resets
     * the holder, so a recycled one drops its old content and status.
     */
    public EmptyMessageItem(ChatMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        updateSendStatus(holder);
    }

    @Override
    public void release() {
    }
}
