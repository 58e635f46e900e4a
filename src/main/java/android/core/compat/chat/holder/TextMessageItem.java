package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
import android.util.TypedValue;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * Desc 普通文字消息
 */
public class TextMessageItem extends MessageItem {

    public TextMessageItem(ChatMessage message) {
        this.message = message;
    }

    /**
     * The argument order is content then userCode, the reverse of the ChatMessage constructor.
     */
    public TextMessageItem(String content, String userCode) {
        this.message = new ChatMessage(userCode, content, MessageType.Text);
    }

    @Override
    public String getSummary() {
        // The summary is the raw body, shown as-is in the conversation list.
        return message.entity.getBody();
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Text colour depends on the side. No status text is set here, so any earlier value stays.
        textView.setTextColor(context.getResources().getColor(isSelf() ?
                R.color.im_right_text_color : R.color.im_left_text_color));
        textView.setText(message.entity.getBody());
        getContentLayout(holder).addView(textView);
        updateSendStatus(holder);
    }

    @Override
    public void release() {
    }


}
