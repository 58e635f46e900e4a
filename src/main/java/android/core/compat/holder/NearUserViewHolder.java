/*
 * Holds both possible looks of one cell: an avatar image, or the "see all" block with its count.
 * The binder shows one or the other.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Cell of item_view_user_list: an avatar, or the trailing "see all" cell.
 */
public class NearUserViewHolder extends BaseViewHolder {
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    /**
     * Container of the "see all" variant, typed as a plain View so it can be toggled by
     * visibility.
     */
    @ViewInject(R.id.llSeeAll)
    public View llSeeAll;
    @ViewInject(R.id.tvAllNumber)
    public TextView tvAllNumber;

    public NearUserViewHolder(View itemView) {
        super(itemView);
    }
}
