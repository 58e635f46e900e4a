package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.FeedbackReplyBean;
import android.core.compat.holder.FeedbackReplyViewHolder;
import android.core.compat.util.DateFormatter;
import android.text.TextUtils;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * 意见反馈回复适配器
 */

public class FeedbackReplyAdapter extends BaseRecyclerAdapter<FeedbackReplyBean, FeedbackReplyViewHolder> {
    public FeedbackReplyAdapter(Context context, List<FeedbackReplyBean> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_feedback_reply;
    }

    @Override
    protected FeedbackReplyViewHolder createHolder(View itemView) {
        return new FeedbackReplyViewHolder(itemView);
    }

    @Override
    protected void bindItem(FeedbackReplyViewHolder holder, final FeedbackReplyBean bean, final int position) {
        String nickname;
        // A null or empty nickname is labelled "Support".
        if (TextUtils.isEmpty(bean.getNickname())){
            nickname = "Support";
        }else {
            nickname = bean.getNickname();
        }
        holder.tvUsername.setText(nickname);
        holder.tvConnect.setText(bean.getContent());
        holder.tvTime.setText(DateFormatter.formatMessageTime(bean.getCreatetime()));

        // The check uses the displayed name, so a reply whose own nickname is literally "Support"
        // is coloured the same way. Support rows get the theme-coloured name and the main text
        // colour, and other replies get the main colour for the name and the secondary text colour.
        if ("Support".equals(nickname)) {
            holder.tvUsername.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color));
            holder.tvConnect.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color));
        }else {
            holder.tvUsername.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color));
            holder.tvConnect.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
        }
    }
}
