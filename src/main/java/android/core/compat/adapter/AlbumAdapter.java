/*
 * Binds a fixed grid of six album cells, each either a photo from the list or, when the bound
 * MediaBean is null, an add-photo placeholder. Filled cells show a review overlay chosen by the
 * photo's ispass value, plus a remove button. That button asks for confirmation, calls
 * ApiClient.removeMedia, deletes the local copy through AreaDataSource and then fires
 * OnRemoveListener. In mode 1 the cell at position 0 is reworked last as the upload cell. The
 * three listeners are set through the setters and each is checked for null before use, so an
 * adapter without them still shows the cells.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.viewholder.AlbumViewHolder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<MediaBean, AlbumViewHolder> {

    /**
     * Receives taps on empty placeholder cells, with a null media and the cell position.
     */
    private ItemClickListener itemClickListener;
    /**
     * Receives taps on the upload area of the first cell in mode 1. It is only attached when it is
     * non-null at bind time, so it has to be set before the cells are bound.
     */
    private ItemClickListener uploadClickListener;
    private OnRemoveListener removeListener;

    public int mode; // 1: the first item shows the upload button

    public AlbumAdapter(Context context, List<MediaBean> list, int mode) {
        super(context, list);
        this.mode = mode;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_album;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at six whatever the size of the list, so the grid always shows six
        // cells, and bindItem handles a null media as an empty slot.
        return 6;
    }

    @Override
    protected void bindItem(final AlbumViewHolder holder, final MediaBean media, final int position) {
        // A null media means an empty slot: it shows the add-photo drawable, hides the remove
        // button and both review overlays, and routes taps to itemClickListener.
        if (media == null) {
            //显示添加相片
            holder.item_album_url.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_add_photo));
            holder.btn_remove.setVisibility(View.GONE);
            holder.item_album_ll_not_pass.setVisibility(View.GONE);
            holder.item_album_ll_pending.setVisibility(View.GONE);
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, media, position);
                    }
                }
            });
        } else {
            holder.item_album_url.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_bg));
            holder.btn_remove.setVisibility(View.VISIBLE);
            // Clears any tap handler left on a recycled holder that last showed an empty slot.
            holder.rlItem.setOnClickListener(null);

            // Review state: 1 shows the pending overlay, 3 shows the not-passed overlay, and any
            // other value hides both.
            if (media.getIspass() == 1) {
                holder.item_album_ll_pending.setVisibility(View.VISIBLE);
                holder.item_album_ll_not_pass.setVisibility(View.GONE);
            } else if (media.getIspass() == 3) {
                holder.item_album_ll_not_pass.setVisibility(View.VISIBLE);
                holder.item_album_ll_pending.setVisibility(View.GONE);
            } else {
                holder.item_album_ll_not_pass.setVisibility(View.GONE);
                holder.item_album_ll_pending.setVisibility(View.GONE);
            }

            FrescoImageLoader.loadImage(holder.item_album_url, media.getIconurl(), true, 0, 8);

            holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setContentText(R.string.remove_context_photo);
                    dialog.setCancelText(R.string.dialog_cancel);
                    dialog.setConfirmText(R.string.remove);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ((BaseActivity) context).ShowLoading();
                            // The context is cast to BaseActivity here and in the callbacks, so
                            // the adapter must be built with a BaseActivity or the cast throws.
                            // The server removal goes first. Only a SUCCESS status deletes the
                            // local copy and notifies removeListener, while any other status and
                            // any error show the same error message.
                            ApiClient.removeMedia(
                                    media.getMediacode(),
                                    new ResultCallback<ResponseBean>() {

                                        @Override
                                        public void onSuccess(ResponseBean response) {
                                            if (response.getStatus() == ResponseCode.SUCCESS) {
                                                ((BaseActivity) context).ShowTopMsg(R.string.remove_success);
                                                new AreaDataSource().deleteMedia(media);
                                                if (removeListener != null) {
                                                    removeListener.onRemoved();
                                                }

                                            } else {
                                                ((BaseActivity) context).ShowTopErrMsg(R.string.remove_error);
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            ((BaseActivity) context).ShowTopErrMsg(R.string.remove_error);
                                        }

                                        @Override
                                        public void onFinished() {
                                        }
                                    });
                        }
                    });
                    dialog.setTitleText(R.string.remove_title);
                    dialog.show();
                }
            });
        }

        // Runs after the branches above, so it overrides them. The first cell in mode 1 hides the
        // review overlays and the remove button whether or not it holds a photo, and shows
        // ivViewBg, ite_photo_ib_main and the upload area.
        if (mode == 1 && position == 0) {
            holder.ivViewBg.setVisibility(View.VISIBLE);
            holder.item_album_ll_not_pass.setVisibility(View.GONE);
            holder.item_album_ll_pending.setVisibility(View.GONE);
            holder.btn_remove.setVisibility(View.GONE);
            holder.ite_photo_ib_main.setVisibility(View.VISIBLE);
            holder.rlUpload.setVisibility(View.VISIBLE);
            if (uploadClickListener != null) {
                holder.rlUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadClickListener.onItemClick(v, media, position);
                    }
                });
            }
        } else {
            // Every other cell hides the upload controls again, which a recycled holder may still
            // show from position 0.
            holder.ivViewBg.setVisibility(View.GONE);
            holder.ite_photo_ib_main.setVisibility(View.GONE);
            holder.rlUpload.setVisibility(View.GONE);
        }
    }

    @Override
    protected AlbumViewHolder createHolder(View view) {
        return new AlbumViewHolder(view);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * 移除相片接口
     */
    public interface OnRemoveListener {

        void onRemoved();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnUploadClickListener(ItemClickListener itemClickListener) {
        this.uploadClickListener = itemClickListener;
    }

}
