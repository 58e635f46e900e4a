/*
 * Collects every view a feed row needs as public fields filled through xUtils @ViewInject. These
 * are the header (avatar, name, badges, gender, detail), menu, delete and message actions, the
 * text body, a nested image list, a pass block, and the like button with its count and liker list.
 * The binding adapter decides which views apply to each moment.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.core.compat.view.likeview.LikeButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One moment of the feed (item_moments).
 */
public class MomentViewHolder extends BaseViewHolder {
    @ViewInject(R.id.rlItemMoment)
    public View rlItemMoment;
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;
    @ViewInject(R.id.ivMember)
    public ImageView ivMember;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.tvGender)
    public TextView tvGender;
    @ViewInject(R.id.tvDetail)
    public TextView tvDetail;
    @ViewInject(R.id.ivMenu)
    public ImageView ivMenu;
    @ViewInject(R.id.ivDelete)
    public ImageView ivDelete;
    @ViewInject(R.id.ivMessage)
    public ImageView ivMessage;
    @ViewInject(R.id.llItemMomentContent)
    public View llItemMomentContent;
    @ViewInject(R.id.tvContent)
    public TextView tvContent;
    /**
     * Nested RecyclerView inside the row, so whatever binds the row must also give it a layout
     * manager and an adapter.
     */
    @ViewInject(R.id.rvImages)
    public RecyclerView rvImages;
    /**
     * Typed as LinearLayout, unlike the plain View containers, together with its own icon and
     * label.
     */
    @ViewInject(R.id.llPass)
    public LinearLayout llPass;
    @ViewInject(R.id.ivPass)
    public ImageView ivPass;
    @ViewInject(R.id.tvPass)
    public TextView tvPass;
    /**
     * The custom LikeButton from view.likeview, not an ImageView despite the iv prefix.
     */
    @ViewInject(R.id.ivPraise)
    public LikeButton ivPraise;
    @ViewInject(R.id.tvPraiseNum)
    public TextView tvPraiseNum;
    /**
     * A second nested RecyclerView, for liker avatars; it has the same layout-manager and adapter
     * needs as rvImages.
     */
    @ViewInject(R.id.rvPraiseList)
    public RecyclerView rvPraiseList;
    @ViewInject(R.id.tvTime)
    public TextView tvTime;

    public MomentViewHolder(View itemView) {
        super(itemView);
    }
}
