/*
 * Binds each SuggestedProfileBean to a BrowseViewHolder built from item_hookup_list. Each row
 * shows the photo loaded by gender, a gold badge, the age-and-city line in a gold or plain colour,
 * and a verified badge. A tap reads the signed-in user's gold flag when the tap happens, not when
 * the row was bound.
 */
package app.common.ui.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.viewholder.BrowseViewHolder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * Two-column grid of hookup profiles (item_hookup_list). A tap opens the profile for a gold user
 * and the payment page for others, as in the suggested list; a ResultEvent redraw applies an upgrade.
 */
public class HookupListAdapter extends BaseRecyclerAdapter<SuggestedProfileBean, BrowseViewHolder> {

    public HookupListAdapter(Context context, List<SuggestedProfileBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_hookup_list;
    }

    @Override
    protected void bindItem(BrowseViewHolder holder, final SuggestedProfileBean bean, final int position) {
        FrescoImageLoader.loadPhoto(holder.sdvImage, bean.getHeadimage(), bean.getGender());
        // The listener captures this bean and position. A rebound row gets a new listener, because
        // setOnClickListener replaces the old one.
        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an isgold of exactly 1 counts as gold, so 0 or any other value goes to
                // payment. The cast requires the adapter's context to be a BaseActivity.
                if (App.getCurrentUser().getIsgold() == 1) {
                    ((BaseActivity) context).openUserProfilePage(bean.getUsercode(), bean.getNickname(), bean.getGender(), true, position, false);
                } else {
                    OpenPageManager.getInstance().openPayment(context);
                }
            }
        });
        holder.ivGold.setVisibility(bean.getIsgold() == 1 ? View.VISIBLE : View.GONE);
        // The colour follows the profile's own gold flag, the same test that shows ivGold, so the
        // badge and the gold text always appear together.
        holder.tvAgeAndCity.setTextColor(ContextCompat.getColor(context, bean.getIsgold() == 1 ? R.color.text_color_gold : R.color.text_color_browse));
        holder.tvAgeAndCity.setText(ProfileLocationUtils.getSuggestedLocation(bean));
        // Only verifystate 2 shows the badge; every other state hides it.
        holder.ivVerified.setVisibility(bean.getVerifystate() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BrowseViewHolder createHolder(View view) {
        return new BrowseViewHolder(view);
    }
}
