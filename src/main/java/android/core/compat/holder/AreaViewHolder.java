/*
 * Holds a selectable row's title and icon as public fields that xUtils @ViewInject fills, so
 * adapters set them directly.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One selectable row (item_select, or item_select_image with its icon).
 */
public class AreaViewHolder extends BaseViewHolder {
    @ViewInject(R.id.tvTitle)
    public TextView tvTitle;
    @ViewInject(R.id.ivIcon)
    public ImageView ivIcon;

    public AreaViewHolder(View itemView) {
        super(itemView);
    }
}
