/*
 * Shows incoming requests to view the private album: one row per requesting user with profile
 * details, Accept, Decline and Revoke buttons, and Accepted and Declined labels. The bean's
 * permissions value decides which of those five views show: 1 offers Accept and Decline, 2 shows
 * Accepted with Revoke, and 3 shows Declined with Revoke. A button tap switches the views at once
 * and hands the new value to updatePermission. That method asks the server through ApiClient and
 * writes the value into the bean only on a successful reply, then its final callback rebinds the
 * list from the beans.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.PrivateAlbumRequestBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.cache.album.MessageSender;
import android.core.compat.constant.ResponseCode;
import android.core.compat.holder.PrivateAlbumViewHolder;
import android.core.compat.format.TemplateLoader;
import android.core.compat.util.FrescoImageLoader;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.List;

public class PrivateAlbumRequestAdapter extends BaseRecyclerAdapter<PrivateAlbumRequestBean,PrivateAlbumViewHolder> {

    /**
     * Used for colors and cast to BaseActivity to open profiles and show error banners, so it must
     * be a BaseActivity.
     */
    Context context;

    public PrivateAlbumRequestAdapter(Context context, List<PrivateAlbumRequestBean> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_pri_album_request;
    }

    @Override
    protected void bindItem(final PrivateAlbumViewHolder holder, final PrivateAlbumRequestBean item, int position) {

        holder.tv_username.setText(item.getNickname());

        String genderString = TemplateLoader.getTemplateValue(1001, item.getGender() + "");

        holder.tv_gender.setText(genderString);

        holder.tv_detail.setText(item.getAge() + " . " + item.getCity() + ", " + item.getState() + ", " + item.getCountry());

        FrescoImageLoader.loadAvatar(holder.civ_headimg, item.getHeadimage(), item.getGender());

        // Both branches set the badge and the name color, so a recycled holder never keeps the
        // previous row's gold styling.
        if(item.getIsgold()==1 ) {
            holder.iv_member.setVisibility(View.VISIBLE);
            holder.tv_username.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_gold));
        }else{
            holder.iv_member.setVisibility(View.GONE);
            holder.tv_username.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color));
        }

        if(item.getVerifystate()==2){//认证
            holder.ivVerified.setVisibility(View.VISIBLE);
        }else{
            holder.ivVerified.setVisibility(View.GONE);
        }

        // A row tap always opens the profile, with no gold check, and passes false where the like
        // list passes true.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    ((BaseActivity) context).
                            openUserProfilePage(item.getUsercode(), item.getNickname(), item.getGender(), false,-1, false);

            }
        });


        // Picks the visible set from the stored permission. The click listeners below repeat the
        // same layouts for 2 and 3.
        if (item.getPermissions() == 1) {
            holder.tvAccept.setVisibility(View.VISIBLE);
            holder.tvDecline.setVisibility(View.VISIBLE);
            holder.tvRevoke.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.GONE);
        } else if (item.getPermissions() == 2) {
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.VISIBLE);
            holder.tvDecline.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.GONE);
            holder.tvRevoke.setVisibility(View.VISIBLE);
        } else if (item.getPermissions() == 3) {
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvAccepted.setVisibility(View.GONE);
            holder.tvDecline.setVisibility(View.GONE);
            holder.tvDeclined.setVisibility(View.VISIBLE);
            holder.tvRevoke.setVisibility(View.VISIBLE);
        }

        // Accept changes the views before the server answers. If the update does not succeed, the
        // bean keeps its old value and the rebind in onFinished brings back the old layout.
        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同意
                updatePermission(item, 2);
                holder.tvAccept.setVisibility(View.GONE);
                holder.tvDecline.setVisibility(View.GONE);
                holder.tvRevoke.setVisibility(View.VISIBLE);
                holder.tvAccepted.setVisibility(View.VISIBLE);
                holder.tvDeclined.setVisibility(View.GONE);
            }
        });
        // Decline works the same way with value 3, showing Declined and Revoke at once.
        holder.tvDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拒绝
                updatePermission(item, 3);
                holder.tvAccept.setVisibility(View.GONE);
                holder.tvDecline.setVisibility(View.GONE);
                holder.tvRevoke.setVisibility(View.VISIBLE);
                holder.tvAccepted.setVisibility(View.GONE);
                holder.tvDeclined.setVisibility(View.VISIBLE);
            }
        });
        // Revoke flips the stored decision: from 2 it requests 3, and from 3 it requests 2. It
        // reads the bean, which changes only after a successful reply, so a second tap before that
        // reply requests the same value again.
        holder.tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getPermissions() == 2) {
                    // 同意后撤回至拒绝
                    holder.tvAccept.setVisibility(View.GONE);
                    holder.tvDecline.setVisibility(View.GONE);
                    holder.tvRevoke.setVisibility(View.VISIBLE);
                    holder.tvAccepted.setVisibility(View.GONE);
                    holder.tvDeclined.setVisibility(View.VISIBLE);
                    updatePermission(item, 3);
                } else if (item.getPermissions() == 3) {
                    // 拒绝后撤回至同意
                    holder.tvAccept.setVisibility(View.GONE);
                    holder.tvDecline.setVisibility(View.GONE);
                    holder.tvRevoke.setVisibility(View.VISIBLE);
                    holder.tvAccepted.setVisibility(View.VISIBLE);
                    holder.tvDeclined.setVisibility(View.GONE);
                    updatePermission(item, 2);
                }
            }
        });

        if (item.getIsread() == 1){
            holder.ivUnRead.setVisibility(View.VISIBLE);
        }else {
            holder.ivUnRead.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the permission for the requesting user with the current session id. On any status
     * other than ResponseCode.SUCCESS it shows the server error and leaves the bean unchanged. On
     * success it stores the value and, only for 2, sends that user an accept message.
     */
    private void updatePermission(final PrivateAlbumRequestBean bean, final int permission) {
        ApiClient.updateAlbumPermission(App.getCurrentUser().getSessionid(), bean.getUsercode(), permission, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() != ResponseCode.SUCCESS) {
                    ((BaseActivity)context).ShowSerErrorTopMsg(result.getStatus());
                    return;
                }
                bean.setPermissions(permission);
                if (permission == 2) {
                    // 发送同意消息
                    MessageSender.sendAcceptAlbum(bean.getUsercode());
                }
            }

            // A network failure shows a generic error banner and leaves the bean untouched.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity)context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Rebinds every row from the beans' stored permission, which undoes an optimistic
                // layout change whose request did not succeed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected PrivateAlbumViewHolder createHolder(View itemView) {
        return new PrivateAlbumViewHolder(itemView);
    }

}
