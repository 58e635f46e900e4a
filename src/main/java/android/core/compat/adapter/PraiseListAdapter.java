/*
 * Shows the row of avatars of users who liked one moment, inside a MomentsAdapter row. It keeps
 * that moment's feed position and code so taps open MomentDetailsActivity for the moment, with the
 * self flag set by setSelf. The nickname-less placeholder that MomentsAdapter appends is drawn as
 * a "more" icon.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.MomentDetailsActivity;
import android.core.compat.app.App;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MomentsPraisesBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.holder.PraiseViewHolder;
import android.core.compat.util.FrescoImageLoader;
import android.text.TextUtils;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

public class PraiseListAdapter extends BaseRecyclerAdapter<MomentsPraisesBean, PraiseViewHolder> {
    private boolean self = false;
    /**
     * The moment's position in the outer feed, sent to the details screen; it is not an index into
     * this adapter's list.
     */
    private int position;
    private String mtcode;

    public PraiseListAdapter(Context context,
                             List<MomentsPraisesBean> items, int position,String mtcode) {
        super(context, items);
        this.mtcode = mtcode;
        this.position = position;
    }

    /**
     * Only delegates to the base class, so the count includes the placeholder entry.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected PraiseViewHolder createHolder(View v) {
        return new PraiseViewHolder(v);
    }

    @Override
    protected void bindItem(final PraiseViewHolder holder, final MomentsPraisesBean item, final int index) {
        // an entry without a nickname is the trailing "more" placeholder
        if (TextUtils.isEmpty(item.getNickname())) {
            FrescoImageLoader.loadResource(holder.sdvImage, R.drawable.icon_more);
            holder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MomentDetailsActivity.class);
                    intent.putExtra(IntentKeys.selectKey, position);
                    intent.putExtra(IntentKeys.userProfileBasicFrom, self);
                    intent.putExtra(IntentKeys.data, mtcode);
                    context.startActivity(intent);
                }
            });
        } else {
                FrescoImageLoader.loadAvatar(holder.sdvImage, item.getHeadimage(), item.getGender());
            holder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar does nothing. Any other liker's avatar opens the
                    // moment's details, the same as the "more" icon, and does not open the liker's
                    // profile.
                    if (!item.getUsercode().equals(App.getCurrentUser().getUsercode())) {
                        Intent intent = new Intent(context, MomentDetailsActivity.class);
                        intent.putExtra(IntentKeys.selectKey, position);
                        intent.putExtra(IntentKeys.userProfileBasicFrom, self);
                        intent.putExtra(IntentKeys.data, mtcode);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_praise_image;
    }


    /**
     * MomentsAdapter calls this after construction and before attaching the adapter, so the flag
     * is in place before any tap.
     */
    public void setSelf(boolean self) {
        this.self = self;
    }

}
