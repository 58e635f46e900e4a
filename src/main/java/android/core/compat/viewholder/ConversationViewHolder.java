/*
 * Holds the views of one conversation row, each bound by @ViewInject from its id, with no logic of
 * its own.
 */
package android.core.compat.viewholder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Row of im_item_conversation.
 */
public class ConversationViewHolder extends BaseViewHolder {
    @ViewInject(R.id.item)
    public View item;
    @ViewInject(R.id.avatar)
    public SimpleDraweeView avatar;
    @ViewInject(R.id.tvName)
    public TextView tvName;
    @ViewInject(R.id.time)
    public TextView time;
    @ViewInject(R.id.lastMessage)
    public TextView lastMessage;
    /**
     * A TextView, unlike ContactViewHolder's plain-View ivUnRead, so it can carry text.
     */
    @ViewInject(R.id.unread)
    public TextView unread;

    public ConversationViewHolder(View itemView) {
        super(itemView);
    }
}
