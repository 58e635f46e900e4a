/*
 * Public view fields for one notice row, filled through xUtils @ViewInject. They cover the other
 * user's avatar, name, member and verified badges and time, reply text and a like icon. A preview
 * of the moment itself uses sdvMTImage and tvMTConnect.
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
 * A like or reply on one of my moments (item_moment_notice).
 */
public class MomentNoticeViewHolder extends BaseViewHolder {
    /**
     * Row container, separate from the inner views so the whole row can be handled at once.
     */
    @ViewInject(R.id.llItem)
    public View llItem;
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    @ViewInject(R.id.tvUsername)
    public TextView tvUsername;
    @ViewInject(R.id.ivMember)
    public ImageView ivMember;
    @ViewInject(R.id.ivVerified)
    public ImageView ivVerified;
    @ViewInject(R.id.tvTime)
    public TextView tvTime;
    @ViewInject(R.id.tvReplyContent)
    public TextView tvReplyContent;
    @ViewInject(R.id.ivPraised)
    public ImageView ivPraised;
    @ViewInject(R.id.sdvMTImage)
    public SimpleDraweeView sdvMTImage;
    @ViewInject(R.id.tvMTConnect)
    public TextView tvMTConnect;
    /**
     * Typed as a plain View; it is shown or hidden rather than given content.
     */
    @ViewInject(R.id.ivUnRead)
    public View ivUnRead;

    public MomentNoticeViewHolder(View itemView) {
        super(itemView);
    }
}
