/*
 * Wraps the single SimpleDraweeView of one moment image cell, filled through xUtils @ViewInject,
 * so the adapter can load its URL with Fresco.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One image of a moment (item_moment_image).
 */
public class ImageViewHolder extends BaseViewHolder {
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
