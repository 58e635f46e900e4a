/*
 * Holds the views of one browse cell, each bound by @ViewInject from its id, with no logic of its
 * own.
 */
package android.core.compat.viewholder;

import android.core.compat.app.BaseViewHolder;
import android.core.compat.view.likeview.LikeButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Cell of item_browse_list. ivLike is null in a layout without it.
 */
public class BrowseViewHolder extends BaseViewHolder {
    /**
     * SimpleDraweeView, the image view of the Fresco library, for the picture.
     */
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    @ViewInject(R.id.tvDistance)
    public TextView tvDistance;
    @ViewInject(R.id.ivGold)
    public ImageView ivGold;
    @ViewInject(R.id.tvAgeAndCity)
    public TextView tvAgeAndCity;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.llPicNum)
    public View llPicNum;
    @ViewInject(R.id.tvPicNum)
    public TextView tvPicNum;
    /**
     * Typed as LikeButton, so a view with this id in the layout has to be a LikeButton.
     */
    @ViewInject(R.id.ivLike)
    public LikeButton ivLike;

    public BrowseViewHolder(View itemView) {
        super(itemView);
    }
}
