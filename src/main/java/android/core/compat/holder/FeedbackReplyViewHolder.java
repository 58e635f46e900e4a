/*
 * Gives an adapter direct access to a feedback reply's author, tvConnect and time views, filled
 * from the row layout through xUtils @ViewInject.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One reply in a feedback thread (item_feedback_reply).
 */
public class FeedbackReplyViewHolder extends BaseViewHolder {
    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;
    @ViewInject(R.id.tvConnect)
    public TextView tvConnect;
    @ViewInject(R.id.tvTime)
    public TextView tvTime;

    public FeedbackReplyViewHolder(View view) {
        super(view);
    }
}
