/*
 * Shows a grid of image URLs through Fresco and forwards taps to an optional listener together
 * with the URL and position. BaseRecyclerAdapter drives binding through the overrides here.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.holder.ImageViewHolder;
import android.core.compat.util.FrescoImageLoader;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

public class ImageAdapter extends BaseRecyclerAdapter<String, ImageViewHolder> {
    private ItemClickListener clickListener;

    public ImageAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_moment_image;
    }

    @Override
    protected ImageViewHolder createHolder(View itemView) {
        return new ImageViewHolder(itemView);
    }

    @Override
    protected void bindItem(ImageViewHolder holder, final String image, final int position) {
        // The layout may lack the image view, so loading and click wiring are both skipped when it
        // is null.
        if (holder.sdvImage != null) {
            FrescoImageLoader.loadImage(holder.sdvImage,image,true,0);
        }
        // The tap handler is attached only if a listener already exists at bind time, so rows
        // bound before setOnItemClickListener stay unclickable until they are bound again.
        if (clickListener != null && holder.sdvImage != null) {
            holder.sdvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, image, position);
                }
            });
        }
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
