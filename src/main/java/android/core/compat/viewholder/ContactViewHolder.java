/*
 * Holds the views of one contact row, each bound by @ViewInject from its id; it shares the
 * ivVerified and ivLike ids with the other holders but uses ite_like_ ids for the rest.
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
 * Row of item_contact.
 */
public class ContactViewHolder extends BaseViewHolder {
    @ViewInject(R.id.ite_like_ll_item)
    public View ite_like_ll_item;
    @ViewInject(R.id.ite_like_civ_headimg)
    public SimpleDraweeView ite_like_civ_headimg;
    @ViewInject(R.id.ite_like_tv_username)
    public TextView ite_like_tv_username;
    @ViewInject(R.id.ite_like_tv_gender)
    public TextView ite_like_tv_gender;
    @ViewInject(R.id.ite_like_tv_user_detail)
    public TextView ite_like_tv_user_detail;
    /**
     * Plain View, so only click handling and visibility are reachable without a cast.
     */
    @ViewInject(R.id.ite_like_iv_send_message)
    public View ite_like_iv_send_message;
    @ViewInject(R.id.ite_like_iv_member)
    public ImageView ite_like_iv_member;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.ivUnRead)
    public View ivUnRead;
    /**
     * Typed as LikeButton, so the view with this id has to be one.
     */
    @ViewInject(R.id.ivLike)
    public LikeButton ivLike;

    public ContactViewHolder(View itemView) {
        super(itemView);
    }
}
