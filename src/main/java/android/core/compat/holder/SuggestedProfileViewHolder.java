/*
 * Public fields for one suggested profile row, filled through xUtils @ViewInject. They cover the
 * photo, name, age, gender, address, distance, gold and verified badges, a photo count block, and
 * like and pass buttons.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.core.compat.view.likeview.LikeButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Row of item_suggested_list.
 */
public class SuggestedProfileViewHolder extends BaseViewHolder {
    @ViewInject(R.id.viewBg)
    public View viewBg;
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;
    @ViewInject(R.id.tvAge)
    public TextView tvAge;
    @ViewInject(R.id.tvGender)
    public TextView tvGender;
    @ViewInject(R.id.tvAddress)
    public TextView tvAddress;
    @ViewInject(R.id.tvDistance)
    public TextView tvDistance;
    @ViewInject(R.id.ivGold)
    public ImageView ivGold;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    /**
     * The container of the photo count, so the binder can hide the whole block apart from its
     * text.
     */
    @ViewInject(R.id.llPicNum)
    public View llPicNum;
    @ViewInject(R.id.tvPicNum)
    public TextView tvPicNum;
    /**
     * Both like and pass use the custom LikeButton rather than an ImageView, so each keeps that
     * widget's own state and animation.
     */
    @ViewInject(R.id.ivLike)
    public LikeButton ivLike;
    @ViewInject(R.id.ivPass)
    public LikeButton ivPass;

    public SuggestedProfileViewHolder(View itemView) {
        super(itemView);
    }
}
