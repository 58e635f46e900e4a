/*
 * Binds album grid tiles of three kinds, chosen in bindItem. An item with a nonzero icond shows
 * that drawable and forwards taps to the listener set by setAddClick. An item whose URL passes
 * UrlUtils.isUrl shows the image and reports taps to the ItemClickListener. Any other item shows
 * its image with a remove button that deletes the tile and then notifies the same
 * ItemClickListener.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MediaBean;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.viewholder.AlbumViewHolder;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.UrlUtils;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.telritix.hookupmeet.R;

import java.util.List;

public class MyAlbumAdapter extends BaseRecyclerAdapter<MediaBean, AlbumViewHolder> {
    private android.view.View.OnClickListener addClickListener;
    private ItemClickListener itemClickListener;

    public MyAlbumAdapter(Context context, List<MediaBean> items) {
        super(context, items);
    }

    @Override
    protected AlbumViewHolder createHolder(View v) {
        return new AlbumViewHolder(v);
    }

    @Override
    protected void bindItem(final AlbumViewHolder holder, final MediaBean media, final int position) {
        // An icond of 0 marks a media entry; a nonzero icond marks a drawable tile.
        if (media.getIcond() == 0) {
            if (UrlUtils.isUrl(media.getUrl())) {
                holder.btn_remove.setVisibility(View.GONE);
                FrescoImageLoader.loadImage(holder.item_album_url, media.getUrl(), true, 0);
                holder.item_album_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, media, position);
                        }
                    }
                });
            } else {
                FrescoImageLoader.loadImage(holder.item_album_url, media.getUrl(), true);
                holder.item_album_url.setOnClickListener(null);
                // With fewer than two items in the adapter the remove button is hidden, so a lone
                // entry cannot be removed here.
                if(getItemCount()<2){
                    holder.btn_remove.setVisibility(View.GONE);
                }else{
                    holder.btn_remove.setVisibility(View.VISIBLE);
                }
                holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed and every row is redrawn before the listener is
                        // told, and the listener still receives the removed media with its old
                        // position.
                        getItems().remove(position);
                        MyAlbumAdapter.this.notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, media, position);
                        }
                    }
                });
            }
        } else {
            holder.btn_remove.setVisibility(View.GONE);
            // The drawable tile is loaded as a resource image scaled with FIT_XY.
            FrescoImageLoader.loadResImage(holder.item_album_url, media.getIcond(), ScalingUtils.ScaleType.FIT_XY, 100);
            if (media.getIcond() != 0) {
                holder.item_album_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addClickListener != null) {
                            addClickListener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives taps on URL images and notices of removed entries.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_album;
    }

    /**
     * Receives taps on the drawable tile.
     */
    public void setAddClick(View.OnClickListener listener) {
        this.addClickListener = listener;

    }
}
