/*
 * Binds each user to a contact row with nickname, gender text, location, avatar, a message button
 * and badges, with behaviour chosen by mode. Mode 1 shows the message button only when the current
 * user is gold and opens profiles with the flag false. Other modes always show the button and pass
 * true. Modes 1 and 2 hide the unread icon, while other modes show it when the user's isread is 1.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.NearUserBean;
import android.core.compat.format.TemplateLoader;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.viewholder.ContactViewHolder;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

public class ContactListAdapter extends BaseRecyclerAdapter<NearUserBean, ContactViewHolder> {

    /**
     * Set at construction and read on every bind and tap. Only 1 and 2 are tested, so any other
     * value gets the default behaviour.
     */
    private int mode = 0;

    public ContactListAdapter(Context context, List<NearUserBean> list, int mode) {
        super(context, list);
        this.mode = mode;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_contact;
    }

    @Override
    protected void bindItem(ContactViewHolder holder, final NearUserBean user, final int position) {
        String gender = TemplateLoader.getTemplateValue(1001 , user.getGender() + "");
        holder.ite_like_tv_username.setText(user.getNickname());
        holder.ite_like_tv_gender.setText(gender);

        holder.ite_like_tv_user_detail.setText(ProfileLocationUtils.getNearUserLocation(user));
        // Opens the chat through BaseActivity with this user's code, name and gender, so the
        // context must be a BaseActivity.
        holder.ite_like_iv_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openChat(context, user.getUsercode(), user.getNickname(), user.getGender());
            }
        });
        if (mode == 1) {
            // Checks App.getCurrentUser() for null first, so having no current user hides the
            // button just as a non-gold user does.
            if (App.getCurrentUser() != null && App.getCurrentUser().getIsgold() == 1) {
                holder.ite_like_iv_send_message.setVisibility(View.VISIBLE);
            } else {
                holder.ite_like_iv_send_message.setVisibility(View.GONE);
            }
        } else {
            holder.ite_like_iv_send_message.setVisibility(View.VISIBLE);
        }
        FrescoImageLoader.loadAvatar(holder.ite_like_civ_headimg, user.getHeadimage(), user.getGender());
        // Both branches reset the badge and the name colour, so recycled rows don't keep another
        // user's gold style.
        if (user.getIsgold() == 1) {
            holder.ite_like_iv_member.setVisibility(View.VISIBLE);
            holder.ite_like_tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color_gold));
        } else {
            holder.ite_like_iv_member.setVisibility(View.GONE);
            holder.ite_like_tv_username.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
        if (user.getVerifystate() == 2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        holder.ite_like_ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode==1){
                    ((BaseActivity) context).openUserProfilePage(user.getUsercode(), user.getNickname(), user.getGender(), false,-1, false);
                }else {
                    ((BaseActivity) context).openUserProfilePage(user.getUsercode(), user.getNickname(), user.getGender(), true,-1, false);

                }
            }
        });
        if(mode == 1 || mode == 2){
            // modes 1 and 2 hide the unread icon
            holder.ivUnRead.setVisibility(View.GONE);
        }else {
            // Outside modes 1 and 2 the icon follows isread: 1 shows it and any other value hides
            // it.
            if (user.getIsread() == 1) {
                holder.ivUnRead.setVisibility(View.VISIBLE);
            } else {
                holder.ivUnRead.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ContactViewHolder createHolder(View view) {
        return new ContactViewHolder(view);
    }

}
