package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One photo of another user's gallery (item_photos_list); private photos show the request overlay.
 */
public class PhotoViewHolder extends BaseViewHolder {
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;
    @ViewInject(R.id.rlPrivateBg)
    public View rlPrivateBg;
    @ViewInject(R.id.tvRequestAlbum)
    public TextView tvRequestAlbum;

    public PhotoViewHolder(View itemView) {
        super(itemView);
    }
}
