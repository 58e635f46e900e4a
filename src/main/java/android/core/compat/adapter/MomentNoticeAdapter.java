/*
 * Lists moment notifications, showing each sender's avatar, name, time, member and verified
 * badges, and either the reply text or a praise icon. It also shows a preview of the moment
 * itself, either its first image or its text. Tapping the avatar opens the sender's profile for
 * gold users and the payment page for everyone else. Tapping the row opens the moment's detail
 * screen.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.MomentDetailsActivity;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MomentNoticeBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.holder.MomentNoticeViewHolder;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.util.DateFormatter;
import android.core.compat.util.FrescoImageLoader;
import android.text.TextUtils;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * 通告适配器
 */

public class MomentNoticeAdapter extends BaseRecyclerAdapter<MomentNoticeBean, MomentNoticeViewHolder> {
    /**
     * The same context passed to the superclass, kept here because it is cast to BaseActivity to
     * open profiles and used to start activities.
     */
    Context activityContext;

    public MomentNoticeAdapter(Context context, List<MomentNoticeBean> data) {
        super(context, data);
        this.activityContext = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_moment_notice;
    }

    @Override
    protected MomentNoticeViewHolder createHolder(View itemView) {
        return new MomentNoticeViewHolder(itemView);
    }

    @Override
    protected void bindItem(MomentNoticeViewHolder holder, final MomentNoticeBean notice, final int position) {

        FrescoImageLoader.loadAvatar(holder.sdvImage, notice.getHeadimage(), notice.getGender());
        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is checked on the current user, not on the notice sender.
                if (App.getCurrentUser().getIsgold()==1){
                    ((BaseActivity) activityContext).openUserProfilePage(notice.getUsercode(), notice.getNickname(), notice.getGender(), true, -1, false);
                }else {
                    OpenPageManager.getInstance().openPayment(activityContext);
                }
            }
        });
        holder.tvUsername.setText(notice.getNickname());
        holder.tvTime.setText(DateFormatter.formatMessageTime(notice.getTime()));
        // The sender's own gold flag controls both the member badge and the gold name colour; any
        // value other than 1 resets both, which matters because holders are reused.
        if (notice.getIsgold() == 1) {
            holder.ivMember.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(androidx.core.content.ContextCompat.getColor(activityContext, R.color.text_color_gold));
        }else {
            holder.ivMember.setVisibility(View.GONE);
            holder.tvUsername.setTextColor(androidx.core.content.ContextCompat.getColor(activityContext, R.color.text_color));
        }
        // Only verify state 2 shows the verified badge.
        if (notice.getVerifystate()==2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        }else {
            holder.ivVerified.setVisibility(View.GONE);
        }



        // Type 1 is treated as a reply and shows its text; every other type shows the praise icon
        // instead.
        if (notice.getMttype()==1) {
            holder.ivPraised.setVisibility(View.GONE);
            holder.tvReplyContent.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setText(notice.getReplycontent());
        }else {
            holder.ivPraised.setVisibility(View.VISIBLE);
            holder.tvReplyContent.setVisibility(View.GONE);
        }
        // The length test catches icon strings made only of commas: ",,".split(",") returns an
        // empty array, so such a notice falls back to the text preview instead of indexing [0].
        if (TextUtils.isEmpty(notice.getMticons())||notice.getMticons().split(",").length<=0){
            if (!TextUtils.isEmpty(notice.getMtcontent())) {
                holder.tvMTConnect.setText(notice.getMtcontent());
                holder.tvMTConnect.setVisibility(View.VISIBLE);
                holder.sdvMTImage.setVisibility(View.GONE);
            }else {
                holder.sdvMTImage.setVisibility(View.GONE);
                holder.tvMTConnect.setVisibility(View.GONE);
            }
        }else {
            // Only the first icon is previewed; the text preview is hidden so the two never show
            // together.
            FrescoImageLoader.loadImage(holder.sdvMTImage, notice.getMticons().split(",")[0], true, 0);
            holder.sdvMTImage.setVisibility(View.VISIBLE);
            holder.tvMTConnect.setVisibility(View.GONE);
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, MomentDetailsActivity.class);
                // The moment code is passed under IntentKeys.data for MomentDetailsActivity.
                intent.putExtra(IntentKeys.data, notice.getMtcode());
                activityContext.startActivity(intent);
            }
        });

        if (notice.getIsread() == 1) {
            holder.ivUnRead.setVisibility(View.VISIBLE);
        }else {
            holder.ivUnRead.setVisibility(View.GONE);
        }
    }


}
