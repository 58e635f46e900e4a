package android.core.compat.viewholder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One cell of my album grid (item_my_album): the photo, its review state, remove, and in the public
 * album's first cell the avatar upload button.
 */
public class AlbumViewHolder extends BaseViewHolder {
    @ViewInject(R.id.item_album_url)
    public SimpleDraweeView item_album_url;
    @ViewInject(R.id.btn_remove)
    public View btn_remove;
    @ViewInject(R.id.rlItem)
    public View rlItem;
    @ViewInject(R.id.item_album_ll_pending)
    public View item_album_ll_pending;
    @ViewInject(R.id.item_album_ll_not_pass)
    public View item_album_ll_not_pass;
    @ViewInject(R.id.ivViewBg)
    public View ivViewBg;
    @ViewInject(R.id.ite_photo_ib_main)
    public View ite_photo_ib_main;
    @ViewInject(R.id.rlUpload)
    public View rlUpload;

    public AlbumViewHolder(View itemView) {
        super(itemView);
    }
}
