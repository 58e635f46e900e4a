/*
 * Public fields for a private album access request row, filled through xUtils @ViewInject. They
 * cover the requester's avatar, name, gender, detail and badges, an unread marker, and both action
 * and result views.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One private album access request (item_pri_album_request).
 */
public class PrivateAlbumViewHolder extends BaseViewHolder {
    /**
     * These ids use snake_case while the verified, action and unread ids use camelCase; each field
     * must match its id in the layout exactly.
     */
    @ViewInject(R.id.tv_username)
    public TextView tv_username;
    @ViewInject(R.id.tv_gender)
    public TextView tv_gender;
    @ViewInject(R.id.tv_detail)
    public TextView tv_detail;
    @ViewInject(R.id.civ_headimg)
    public SimpleDraweeView civ_headimg;
    @ViewInject(R.id.iv_member)
    public ImageView iv_member;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.ll_item)
    public View ll_item;
    /**
     * The three action views sit in the row next to the two result labels; the binder decides
     * which of them show for a request's state.
     */
    @ViewInject(R.id.tvAccept)
    public TextView tvAccept;
    @ViewInject(R.id.tvDecline)
    public TextView tvDecline;
    @ViewInject(R.id.tvRevoke)
    public TextView tvRevoke;
    @ViewInject(R.id.tvAccepted)
    public TextView tvAccepted;
    @ViewInject(R.id.tvDeclined)
    public TextView tvDeclined;
    /**
     * Typed as a plain View, so it is shown or hidden rather than given content.
     */
    @ViewInject(R.id.ivUnRead)
    public View ivUnRead;

    public PrivateAlbumViewHolder(View itemView) {
        super(itemView);
    }
}
