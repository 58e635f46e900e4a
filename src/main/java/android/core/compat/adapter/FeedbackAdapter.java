/*
 * Shows feedback threads as rows with a title, content, formatted creation time and an unread
 * marker. A tap on a row opens the detail screen for that item's id. Inflating and holder creation
 * are left to BaseRecyclerAdapter, which calls the three overrides here.
 */
package android.core.compat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.FeedbackDetailsActivity;
import android.core.compat.bean.FeedbackBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.holder.FeedbackViewHolder;
import android.core.compat.util.DateFormatter;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * 意见反馈列表适配器
 */

public class FeedbackAdapter extends BaseRecyclerAdapter<FeedbackBean, FeedbackViewHolder> {
    public FeedbackAdapter(Context context, List<FeedbackBean> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_feedback_list;
    }

    @Override
    protected FeedbackViewHolder createHolder(View itemView) {
        return new FeedbackViewHolder(itemView);
    }

    @Override
    protected void bindItem(FeedbackViewHolder holder, final FeedbackBean bean, final int position) {
        holder.tvTitle.setText(bean.getTitle());
        // The marker is shown only when getIsread() returns 1 and is hidden for any other value.
        if (bean.getIsread()==1) {
            holder.tvUnread.setVisibility(View.VISIBLE);
        }else {
            holder.tvUnread.setVisibility(View.GONE);
        }
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback id is passed under IntentKeys.selectKey for the detail screen to
                // read; the context must be an Activity, or the cast on the next line throws
                // ClassCastException.
                Intent intent = new Intent(context, FeedbackDetailsActivity.class);
                intent.putExtra(IntentKeys.selectKey,bean.getId());
                ((Activity) context).startActivity(intent);
            }
        });
        holder.tvConnect.setText(bean.getContent());
        holder.tvTime.setText(DateFormatter.formatMessageTime(bean.getCreatetime()));
    }

}
