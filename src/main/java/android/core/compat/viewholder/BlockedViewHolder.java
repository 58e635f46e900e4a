/*
 * Holds references to the views of one blocked-user row, each field bound from the view id in its
 * @ViewInject annotation, with no logic of its own.
 */
package android.core.compat.viewholder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One row of the blocked users list (item_blocked).
 */
public class BlockedViewHolder extends BaseViewHolder {
    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;
    @ViewInject(R.id.tvGender)
    public TextView tvGender;
    @ViewInject(R.id.tvDetail)
    public TextView tvDetail;
    @ViewInject(R.id.sdvHeadimg)
    public SimpleDraweeView sdvHeadimg;
    /**
     * Field types must match the views in the layout; ivMember and ivVerified are ImageViews,
     * while the row and unblock targets are plain Views.
     */
    @ViewInject(R.id.ivMember)
    public ImageView ivMember;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.llItem)
    public View llItem;
    @ViewInject(R.id.ivUnBlock)
    public View ivUnBlock;

    public BlockedViewHolder(View view) {
        super(view);
    }
}
