/*
 * Binds each user who liked a moment into a contact row with a name, gender text, age and location
 * line, avatar, gold and verified badges, and a like button for liking them back. Row taps and
 * like taps read the current user from App. They then act through the hosting BaseActivity, the
 * payment page or ServiceLauncher. The item bean holds the like state, so a like the listener
 * writes into it survives the row being rebound.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MomentsPraisesBean;
import android.core.compat.viewholder.ContactViewHolder;
import android.core.compat.format.TemplateLoader;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * The context must be a BaseActivity, because the row click listener casts it to open profiles.
 */
public class MomentsLikeAdapter extends BaseRecyclerAdapter<MomentsPraisesBean,ContactViewHolder> {

    /**
     * Kept for color lookups and for the BaseActivity cast when a row is tapped.
     */
    Context context;

    public MomentsLikeAdapter(Context context, List<MomentsPraisesBean> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_contact;
    }

    @Override
    protected void bindItem(ContactViewHolder holder, final MomentsPraisesBean item, int position) {

        // The numeric gender is looked up through template 1001 with the number as a text key, so
        // gender 2 is passed as "2".
        String genderString = TemplateLoader.getTemplateValue(1001, item.getGender() + "");

        holder.ite_like_tv_username.setText(item.getNickname());
        holder.ite_like_tv_gender.setText(genderString);
        // Joins the age, a dot, then city, state and country, so age 27 in Lyon, ARA, France gives
        // "27 . Lyon, ARA, France".
        holder.ite_like_tv_user_detail.setText(item.getAge() + " . " + item.getCity() + ", " + item.getState() + ", " + item.getCountry());
        holder.ite_like_iv_send_message.setVisibility(View.GONE);

        FrescoImageLoader.loadAvatar(holder.ite_like_civ_headimg, item.getHeadimage(), item.getGender());

        // Both branches set the badge and the name color, because a recycled holder would
        // otherwise keep the styling of the row it showed before.
        if(item.getIsgold()==1){
            holder.ite_like_iv_member.setVisibility(View.VISIBLE);
            holder.ite_like_tv_username.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_gold));
        }else{
            holder.ite_like_iv_member.setVisibility(View.GONE);
            holder.ite_like_tv_username.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color));
        }

        if(item.getVerifystate()==2){//认证
            holder.ivVerified.setVisibility(View.VISIBLE);
        }else{
            holder.ivVerified.setVisibility(View.GONE);
        }

        holder.ite_like_ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping your own row does nothing. For anyone else, only a gold current user
                // reaches the profile page, and every other user is sent to payment.
                if (!item.getUsercode().equals(App.getCurrentUser().getUsercode()))
                {
                    if(App.getCurrentUser().getIsgold() == 1){
                        ((BaseActivity) context).openUserProfilePage(item.getUsercode(), item.getNickname(), item.getGender(), true,-1, false);
                    }else{
                        OpenPageManager.getInstance().openPayment(context);
                    }
                }
            }
        });

        // The like button is hidden on the current user's own row, so no like is offered to
        // oneself.
        if (!item.getUsercode().equals(App.getCurrentUser().getUsercode()))
        {
            holder.ivLike.setVisibility(View.VISIBLE);
        } else {
            holder.ivLike.setVisibility(View.GONE);
        }

        holder.ite_like_iv_send_message.setVisibility(View.GONE);
        holder.ivUnRead.setVisibility(View.GONE);
        holder.ivLike.setIconSizeDp(35);
        // A bean already liked shows as liked and is disabled, so a like goes out at most once per
        // bean and can't be undone from this list.
        holder.ivLike.setLiked(item.getMylike() == 1);
        holder.ivLike.setEnabled(item.getMylike() == 0);
        holder.ivLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Sends the like with the fixed first argument 3. It then records mylike 1 on the
                // bean, so a later rebind keeps the button liked and disabled.
                ServiceLauncher.startLikeWithRemark(3, item.getUsercode(), item.getNickname(), item.getHeadimage(), item.getGender());
                item.setMylike(1);
                holder.ivLike.setEnabled(false);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });

    }

    @Override
    protected ContactViewHolder createHolder(View itemView) {
        return new ContactViewHolder(itemView);
    }

}
