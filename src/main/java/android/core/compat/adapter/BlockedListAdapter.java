/*
 * Binds each blocked user to a row showing nickname, gender text, location line and avatar, with a
 * gold badge and colour for gold members and a verified badge for verify state 2. Tapping the row
 * opens the profile through BaseActivity. The unblock icon hands the position and user code to
 * BlockedListActivity.unBlock, so the adapter must be created with that activity as its context.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.activity.BlockedListActivity;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.NearUserBean;
import android.core.compat.format.TemplateLoader;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.viewholder.BlockedViewHolder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

public class BlockedListAdapter extends BaseRecyclerAdapter<NearUserBean, BlockedViewHolder> {

    public BlockedListAdapter(Context context, List<NearUserBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_blocked;
    }

    @Override
    protected void bindItem(BlockedViewHolder holder, final NearUserBean user, final int position) {
        // The gender code is turned into display text by TemplateLoader, looked up under key 1001
        // with the code passed as a string.
        String gender = TemplateLoader.getTemplateValue(1001, user.getGender() + "");
        holder.tvUsername.setText(user.getNickname());
        holder.tvGender.setText(gender);
        holder.tvDetail.setText(ProfileLocationUtils.getNearUserLocation(user));

        FrescoImageLoader.loadAvatar(holder.sdvHeadimg, user.getHeadimage(), user.getGender());
        // Both branches set visibility and colour, so a recycled row never keeps another user's
        // gold styling.
        if (user.getIsgold() == 1) {
            holder.ivMember.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(context, R.color.text_color_gold));
        } else {
            holder.ivMember.setVisibility(View.GONE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
        if (user.getVerifystate() == 2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openUserProfilePage(user.getUsercode(), user.getNickname(), user.getGender(), false, -1, false);
            }
        });
        // The position passed to unBlock is the one captured when this row was bound, not read
        // again at tap time.
        holder.ivUnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BlockedListActivity) context).unBlock(position, user.getUsercode());
            }
        });

    }

    @Override
    protected BlockedViewHolder createHolder(View view) {
        return new BlockedViewHolder(view);
    }

}
