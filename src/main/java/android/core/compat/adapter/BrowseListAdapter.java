/*
 * Binds each nearby user to a browse card with a photo, location line, gold and verified badges, a
 * photo count and a like button. Tapping the photo opens the profile through BaseActivity, passing
 * the row position. Liking a user marks the bean locally, starts the like request through
 * ServiceLauncher and disables the button, so each bean can be liked only once.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.NearUserBean;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.core.compat.viewholder.BrowseViewHolder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

public class BrowseListAdapter extends BaseRecyclerAdapter<NearUserBean, BrowseViewHolder> {

    public BrowseListAdapter(Context context, List<NearUserBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_browse_list;
    }

    @Override
    protected void bindItem(final BrowseViewHolder holder, final NearUserBean user, final int position) {
        FrescoImageLoader.loadPhoto(holder.sdvImage, user.getHeadimage(), user.getGender());
        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openUserProfilePage(user.getUsercode(), user.getNickname(), user.getGender(), true, position, false);
            }
        });

        // Distance is computed from the current user's longitude and latitude against this user's,
        // so App.getCurrentUser() must be non-null whenever a card is bound.
        String distance = LocationUtils.distanceLabel(App.getCurrentUser().getLongitude(), App.getCurrentUser().getLatitude(), user.getLongitude(), user.getLatitude());
        if (!TextUtils.isEmpty(distance)) {
            holder.tvDistance.setText(distance);
            holder.tvDistance.setVisibility(View.GONE);
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }

        if (user.getIsgold() == 1) {
            holder.ivGold.setVisibility(View.VISIBLE);
            // Colours are resolved against the application instance rather than the adapter
            // context.
            holder.tvAgeAndCity.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
        } else {
            holder.ivGold.setVisibility(View.GONE);
            holder.tvAgeAndCity.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_browse));
        }
        if (user.getVerifystate() == 2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        String address = ProfileLocationUtils.getNearUserLocation(user);

        holder.tvAgeAndCity.setText(address);
        // show the photo count when there is more than one photo
        if (user.getRTimages() != null && user.getRTimages().size() > 1) {
            holder.llPicNum.setVisibility(View.VISIBLE);
            holder.tvPicNum.setText("" + user.getRTimages().size());
        } else {
            holder.llPicNum.setVisibility(View.GONE);
        }
        // The like button is optional in the layout, hence the null check. Its liked and enabled
        // states both follow mylike: 1 shows it liked and locked, 0 shows it unliked and tappable,
        // and any other value shows it unliked and disabled.
        if (holder.ivLike != null) {
            holder.ivLike.setLiked(user.getMylike() == 1);
            holder.ivLike.setEnabled(user.getMylike() == 0);
            holder.ivLike.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Guards against a second like on the same bean. Because mylike is set to 1
                    // before the request starts, a rebind of this card shows it liked and
                    // disabled.
                    if (user.getMylike() == 1) {
                        return;
                    }
                    user.setMylike(1);
                    ServiceLauncher.startLikeWithRemark(
                            3,
                            user.getUsercode(),
                            user.getNickname(),
                            user.getHeadimage(),
                            user.getGender()
                    );
                    holder.ivLike.setEnabled(false);
                }
                @Override
                public void unLiked(LikeButton likeButton) {
                    // not supported;
                }
            });
        }
    }

    @Override
    protected BrowseViewHolder createHolder(View view) {
        return new BrowseViewHolder(view);
    }

}
