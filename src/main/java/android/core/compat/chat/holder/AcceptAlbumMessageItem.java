package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
import android.util.TypedValue;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * Desc 接受Album请求的系统消息
 */

public class AcceptAlbumMessageItem extends MessageItem {

    /**
     * Wraps a received or stored message.
     */
    public AcceptAlbumMessageItem(ChatMessage message) {
        this.message = message;
    }

    /**
     * Builds the outgoing accept message. Its body is the localized accept text and its type is
     * AcceptAlbum.
     */
    public AcceptAlbumMessageItem(String userCode) {
        this.message = new ChatMessage(userCode, App.getInstance().getString(R.string.summary_accept_album_message), MessageType.AcceptAlbum);
    }

    @Override
    public String getSummary() {
        // The list summary shows the generic system label, not the body.
        return App.getInstance().getString(R.string.summary_system);
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.im_left_text_color));
        textView.setText(message.entity.getBody());

        // Status text must be set before getContentLayout runs, because that call draws it.
        setStatusText(context.getString(R.string.from_hookups));
        getContentLayout(holder).addView(textView);
        updateSendStatus(holder);
    }

    @Override
    public void release() {
    }
}
