/*
 * Binds suggested-profile cards: photo, location, gender, age, distance, gold and verified marks,
 * photo count, and like and pass buttons. For non-gold viewers, cards from index 6 on get a
 * dimming overlay that darkens with position, and tapping a photo opens payment instead of the
 * profile. A like marks the bean at once; one second later it removes the card, sends a
 * like-with-remark of kind 3 and disables the button. A pass goes through PassLikeListener and
 * PassRemoveTask. BaseRecyclerAdapter supplies the layout id and holder factory.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.holder.SuggestedProfileViewHolder;
import android.core.compat.format.TemplateLoader;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

import org.xutils.x;

public class SuggestedProfileAdapter extends BaseRecyclerAdapter<SuggestedProfileBean, SuggestedProfileViewHolder> {
    Context context;
    /**
     * Size in dp applied to both the like and pass buttons on every bind.
     */
    private int iconSize = 45;

    public SuggestedProfileAdapter(Context context, List<SuggestedProfileBean> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void bindItem(final SuggestedProfileViewHolder holder, final SuggestedProfileBean bean, final int position) {
        // Only viewers with isgold 0 get the overlay. Every branch sets the visibility because
        // holders are recycled.
        if (App.getCurrentUser().getIsgold() == 0) {
            if (position < 6) {
                holder.viewBg.setVisibility(View.GONE);
            } else {
                // The overlay alpha is position/20, capped at 1. Position 6 gives 0.3, 10 gives
                // 0.5, and 20 or more gives 1.0.
                float alpha = (position / 20.0f);
                if (alpha > 1) {
                    alpha = 1;
                }
                holder.viewBg.setAlpha(alpha);
                holder.viewBg.setVisibility(View.VISIBLE);
            }
        } else {
            holder.viewBg.setVisibility(View.GONE);
        }
        FrescoImageLoader.loadPhoto(holder.sdvImage, bean.getHeadimage(), bean.getGender());
        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gold viewers open the profile using the card's user code, nickname, gender and
                // list position; everyone else is sent to payment.
                if (App.getCurrentUser().getIsgold() == 1) {
                    ((BaseActivity) context).openUserProfilePage(bean.getUsercode(), bean.getNickname(), bean.getGender(), true, position, true);
                } else {
                    OpenPageManager.getInstance().openPayment(context);
                }
            }
        });

        String locationLabel = ProfileLocationUtils.getSuggestedLocation(bean);
        if (!TextUtils.isEmpty(locationLabel)) {
            holder.tvAddress.setText(locationLabel);
            holder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddress.setVisibility(View.GONE);
        }

        // Template 1001 is looked up with the gender code as a string to get the displayed gender
        // label.
        String gender = TemplateLoader.getTemplateValue(1001, "" + bean.getGender());
        holder.tvGender.setText(gender);
        holder.tvAge.setText("" + bean.getAge());

        // The distance runs from the current user's coordinates to the profile's. An empty label
        // hides the view.
        String distance = LocationUtils.distanceLabel(
                App.getCurrentUser().getLongitude(),
                App.getCurrentUser().getLatitude(),
                bean.getLongitude(),
                bean.getLatitude()
        );
        if (!TextUtils.isEmpty(distance)) {
            holder.tvDistance.setText(distance);
            holder.tvDistance.setVisibility(View.VISIBLE);
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }

        // A gold profile shows the badge and gold-colored name and age; otherwise both are reset
        // to white.
        if (bean.getIsgold() == 1) {
            holder.ivGold.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
            holder.tvAge.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
        } else {
            holder.ivGold.setVisibility(View.GONE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.white));
            holder.tvAge.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.white));
        }

        // The verified mark appears only when verifystate is exactly 2.
        if (bean.getVerifystate() == 2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        // The trailing comma separates the name from the age, which sits in its own view.
        holder.tvUsername.setText(bean.getNickname() + ",");

        // The photo count appears only when there is more than one image; one image or none hides
        // it.
        if (bean.getRTimages() != null && bean.getRTimages().size() > 1) {
            holder.llPicNum.setVisibility(View.VISIBLE);
            holder.tvPicNum.setText(bean.getRTimages().size() + "");
        } else {
            holder.llPicNum.setVisibility(View.GONE);
        }
        holder.ivLike.setIconSizeDp(iconSize);
        holder.ivPass.setIconSizeDp(iconSize);
        // Pass is re-enabled on every bind because PassLikeListener disables it on press.
        holder.ivPass.setEnabled(true);

        // The button mirrors bean.mylike. An already-liked card shows as liked and cannot be
        // pressed.
        holder.ivLike.setLiked(bean.getMylike() == 1);
        holder.ivLike.setEnabled(bean.getMylike() == 0);
        holder.ivLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // This guard ignores a second like on a bean already marked.
                if (bean.getMylike() == 1) {
                    return;
                }
                // The bean is marked before the delay, so a rebind during that second shows it as
                // liked and disabled.
                bean.setMylike(1);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟期间列表可能已变短
                        if (getItems() != null && getItems().remove(bean)) {
                            notifyDataSetChanged();
                        }
                        // The like request is sent after the removal attempt, whether or not the
                        // bean was still in the list.
                        ServiceLauncher.startLikeWithRemark(3, bean.getUsercode(), bean.getNickname(), bean.getHeadimage(), bean.getGender());
                        holder.ivLike.setEnabled(false);
                    }
                }, 1000);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });


        // Pass handling lives in its own listener, which keeps the adapter, bean, holder and
        // position.
        holder.ivPass.setOnLikeListener(new PassLikeListener(this, bean, holder, position));
    }

    @Override
    protected SuggestedProfileViewHolder createHolder(View convertView) {
        return new SuggestedProfileViewHolder(convertView);
    }

    @Override
    protected int getItemLayoutId() {
        // Each card is inflated from item_suggested_list and wrapped by createHolder.
        return R.layout.item_suggested_list;
    }
}
