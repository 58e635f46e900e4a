/*
 * Wraps the single avatar image of one liker cell, filled through xUtils @ViewInject, for the
 * row's liker list.
 */
package android.core.compat.holder;

import android.core.compat.app.BaseViewHolder;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

/**
 * One liker avatar of a moment (item_praise_image).
 */
public class PraiseViewHolder extends BaseViewHolder {
    @ViewInject(R.id.sdvImage)
    public SimpleDraweeView sdvImage;

    public PraiseViewHolder(View itemView) {
        super(itemView);
    }
}
