/*
 * Public fields for one feedback list row: title, unread marker, tvConnect and time, filled
 * through xUtils @ViewInject.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One row of the feedback list (item_feedback_list).
 */
public class FeedbackViewHolder extends BaseViewHolder {
    @ViewInject(R.id.tvTitle)
    public TextView tvTitle;
    /**
     * Typed as a plain View, so only View methods such as visibility apply without a cast.
     */
    @ViewInject(R.id.tvUnread)
    public View tvUnread;
    /**
     * The whole row container, a natural target for row-wide handling such as clicks.
     */
    @ViewInject(R.id.rlItem)
    public View rlItem;
    @ViewInject(R.id.tvConnect)
    public TextView tvConnect;
    @ViewInject(R.id.tvTime)
    public TextView tvTime;

    public FeedbackViewHolder(View view) {
        super(view);
    }
}
