/*
 * Handles the pass button on a suggested-profile card. When pressed, it sends a like-with-remark
 * of kind 5 for the card's user and disables the button. One second later, PassRemoveTask drops
 * the card from the adapter. Un-liking does nothing.
 */
package android.core.compat.adapter;

import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.holder.SuggestedProfileViewHolder;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;

import org.xutils.x;

class PassLikeListener implements OnLikeListener {
    final SuggestedProfileAdapter adapter;
    final SuggestedProfileBean bean;
    final SuggestedProfileViewHolder holder;
    final int position;

    PassLikeListener(SuggestedProfileAdapter adapter, SuggestedProfileBean bean, SuggestedProfileViewHolder holder, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void liked(LikeButton likeButton) {
        ServiceLauncher.startLikeWithRemark(5, bean.getUsercode(), bean.getNickname(), bean.getHeadimage(), bean.getGender());
        // Disabling the button blocks a second pass on the same card during the one-second delay.
        // SuggestedProfileAdapter re-enables it on the next bind.
        holder.ivPass.setEnabled(false);
        // Removal is scheduled on xUtils' task runner rather than done at once, so the button's
        // press can play out first.
        x.task().postDelayed(new PassRemoveTask(this), 1000);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
    }
}
