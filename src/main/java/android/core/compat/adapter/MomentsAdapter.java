/*
 * Binds moment feed items to rows: avatar, name, badges, text, thumbnails, a like button with its
 * count, a grid of likers, and either review status with a delete button for the current user's
 * own moments or a block menu and chat button for other users' moments. Tapping most of a row
 * opens MomentDetailsActivity with the row position, the fromSelf flag and the moment code. A like
 * is applied to the item at once by sendPraise and rolled back if the request fails. Deletion goes
 * through MomentDeleteClickListener's dialog and returns to deleteMoment, which removes the row
 * only after the server reports success.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.MomentDetailsActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.MomentsPraisesBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.format.TemplateLoader;
import android.core.compat.holder.MomentViewHolder;
import android.core.compat.util.AppUtils;
import android.core.compat.util.DateFormatter;
import android.core.compat.util.ExpandableText;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.core.compat.widget.RtlGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseRecyclerAdapter<MomentsBean, MomentViewHolder> {

    /**
     * Package-visible so MomentDeleteClickListener can build its dialog with it; it is also cast
     * to BaseActivity for loading, error messages, profiles and chat.
     */
    Context context;
    /**
     * Gates the avatar tap that opens the poster's profile; it starts true and nothing in this
     * class changes it.
     */
    private boolean profileClickable = true;

    /**
     * Passed to the details screen and to each PraiseListAdapter as the self flag; it starts false
     * and nothing in this class sets it.
     */
    private boolean fromSelf = false;
    /**
     * Read only for other users' moments; when it is false their chat button is hidden.
     */
    private boolean showChat = true;

    public MomentsAdapter(Context context, List<MomentsBean> items, boolean showChat) {
        super(context, items);
        this.context = context;
        this.showChat = showChat;
    }

    @Override
    protected MomentViewHolder createHolder(View v) {
        return new MomentViewHolder(v);
    }

    @Override
    protected void bindItem(final MomentViewHolder holder, final MomentsBean item, final int position) {
        // Looks up the gender label in template 1001, keyed by the item's numeric gender turned
        // into a string; for example gender 2 looks up key "2".
        final String gender = TemplateLoader.getTemplateValue(1001, "" + item.getGender());
        // One handler, created for each bind, is shared by the row, the content area, the
        // thumbnail list and the expandable text, so all of them open details for this item and
        // position.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MomentDetailsActivity.class);
                intent.putExtra(IntentKeys.selectKey, position);
                intent.putExtra(IntentKeys.userProfileBasicFrom, fromSelf);
                intent.putExtra(IntentKeys.data, item.getMtcode());
                context.startActivity(intent);
            }
        };

        // For the current user's own moments the avatar comes from ProfileLocationUtils with the
        // current user's gender, not from the item's stored head image.
        if (item.getUsercode().equals(App.getCurrentUser().getUsercode())) {
            FrescoImageLoader.loadAvatar(holder.sdvImage, ProfileLocationUtils.getAvatarUrl(), App.getCurrentUser().getGender());
        } else {
            FrescoImageLoader.loadAvatar(holder.sdvImage, item.getHeadimage(), item.getGender());
        }

        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(profileClickable) {
                    ((BaseActivity) context).openUserProfilePage(item.getUsercode(), item.getNickname(), item.getGender(), true, -1, false);
                }
            }
        });

        holder.tvUsername.setText(item.getNickname());
        holder.tvGender.setText(gender);
        holder.tvDetail.setText(ProfileLocationUtils.getMomentsLocation(item));

        // Both branches set visibility and colour, because a recycled holder still carries the
        // previous row's badge and name colour.
        if (item.getIsgold() == 1) {
            holder.ivMember.setVisibility(View.VISIBLE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
        } else {
            holder.ivMember.setVisibility(View.GONE);
            holder.tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
        }

        // Only a verifystate of 2 shows the verified badge.
        if (item.getVerifystate() == 2) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getMtcontent())) {
            // The expandable text is built only while the content view has no tag; when a tag is
            // present, this block leaves the view's text and visibility unchanged.
            if (holder.tvContent.getTag() == null) {
                ExpandableText et = new ExpandableText(App.getInstance(), holder.tvContent, item.getMtcontent());
                et.setMaxLines(5);
                et.setOnClickListener(onClickListener);
                et.apply();
                holder.tvContent.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        // A count of zero hides the number, but the text is still set so the right value is ready
        // once a like makes it visible.
        if(item.getPraise()==0) {
            holder.tvPraiseNum.setVisibility(View.GONE);
        }else{
            holder.tvPraiseNum.setVisibility(View.VISIBLE);
        }
        holder.tvPraiseNum.setText(""+item.getPraise());
        // When the moment is not yet liked, either the count text or the like button can add a
        // like. The praised check inside each handler stops a second tap from counting twice:
        // praise 4 becomes 5, praised becomes 1 and the button is disabled.
        if(item.getPraised()==0){
            holder.ivPraise.setLiked(false);
            holder.ivPraise.setEnabled(true);
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getPraised() == 0) {
                        item.setPraise(item.getPraise() + 1);
                        item.setPraised(1);
                        holder.tvPraiseNum.setText("" + item.getPraise());
                        holder.tvPraiseNum.setVisibility(View.VISIBLE);
                        sendPraise(item.getMtcode(), holder.ivPraise, holder.tvPraiseNum, position);
                        holder.ivPraise.setLiked(true);
                        holder.ivPraise.setEnabled(false);
                    }
                }
            };
            holder.tvPraiseNum.setOnClickListener(onClick);
            holder.ivPraise.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Makes the same optimistic update as the count tap. It leaves the count's
                    // visibility alone, so after a first like from zero the count stays hidden
                    // until the list is refreshed.
                    if (item.getPraised() == 0) {
                        item.setPraise(item.getPraise() + 1);
                        item.setPraised(1);
                        holder.tvPraiseNum.setText("" + item.getPraise());
                        sendPraise(item.getMtcode(), holder.ivPraise, holder.tvPraiseNum, position);
                        holder.ivPraise.setLiked(true);
                        holder.ivPraise.setEnabled(false);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {

                }
            });
        }else{
            // When the moment is already liked, the button is locked in the liked state and the
            // count tap is cleared so no further like can be sent from this row.
            holder.ivPraise.setLiked(true);
            holder.ivPraise.setEnabled(false);
            holder.tvPraiseNum.setOnClickListener(null);
        }

        // mticons holds comma-separated thumbnail URLs and mtimage holds full-size URLs. A tap on
        // thumbnail i opens the viewer at index i of the full-size array, so both strings must
        // list images in the same order.
        if (!TextUtils.isEmpty(item.getMticons())) {
            String[] pics = item.getMticons().split(",");
            String[] bigPics=item.getMtimage().split(",");
            List<String> urlsList = new ArrayList<>();
            for (String url : pics) {
                urlsList.add(url);
            }
            // A new layout manager and ImageAdapter are created on every bind, so thumbnails from
            // a recycled row are replaced.
            RecyclerViewNoBugLinearLayoutManager layoutManager =
                    new RecyclerViewNoBugLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.rvImages.setLayoutManager(layoutManager);
            holder.rvImages.setFocusableInTouchMode(false);
            ImageAdapter adapter = new ImageAdapter(context, urlsList);
            holder.rvImages.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, Object object, int position) {
                     AppUtils.showImages(context, position,bigPics, item.getMtcode());
                }
            });
            holder.rvImages.setVisibility(View.VISIBLE);
        } else {
            holder.rvImages.setVisibility(View.GONE);
        }

        if (item.getRTpraises() != null && item.getRTpraises().size() > 0) {
            // keep the first seven likers and append an empty entry shown as "more"
            if (item.getRTpraises().size() > 6) {
                // Removes entries from the end down to index 7. For example, 10 likers lose
                // indexes 9, 8 and 7, leaving 7, and the placeholder makes 8. The item's own list
                // is changed, so the next bind sees 8 entries, removes the old placeholder at
                // index 7 and adds a new one, keeping the size at 8.
                for (int i = item.getRTpraises().size() - 1; i > 6; i--) {
                    item.getRTpraises().remove(i);
                }
                MomentsPraisesBean praisesBean = new MomentsPraisesBean();
                item.getRTpraises().add(praisesBean);
            }
            // The column count is the screen width less 16dp, divided by 44dp per avatar using
            // integer division; for example 1080px at 3x density gives (1080 - 48) / 132 = 7.
            int maxItem = (ScreenUtils.getScreenWidth(App.getInstance())
                    - ScreenUtils.dpToPx(16)) / ScreenUtils.dpToPx(44);
            RtlGridLayoutManager layoutManager =
                    new RtlGridLayoutManager(context, maxItem, GridLayoutManager.VERTICAL, true);
            holder.rvPraiseList.setLayoutManager(layoutManager);
            // The grid is given the item's own liker list, so the placeholder and any like added
            // by sendPraise show up after a refresh. The row position and moment code go along for
            // the details screen.
            PraiseListAdapter praisesAdapter = new PraiseListAdapter(context, item.getRTpraises(), position, item.getMtcode());
            praisesAdapter.setSelf(fromSelf);
            holder.rvPraiseList.setAdapter(praisesAdapter);
            holder.rvPraiseList.setFocusableInTouchMode(false);
            holder.rvPraiseList.setVisibility(View.VISIBLE);

        } else {
            holder.rvPraiseList.setVisibility(View.GONE);
        }

        // The chat listener is set on every row, but the button is hidden further down for the
        // user's own moments and whenever showChat is false.
        holder.ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).openChat(context, item.getUsercode(), item.getNickname(), item.getGender());
            }
        });

        // For the user's own moments, review status goes in llPass: ispass 1 shows pending, 3
        // shows rejected, and any other value hides the status. Delete is shown, and the menu and
        // chat are hidden.
        if (item.getUsercode().equals(App.getCurrentUser().getUsercode())) {
            holder.llPass.setVisibility(View.VISIBLE);
            holder.ivMenu.setVisibility(View.GONE);
            if (item.getIspass() == 1) {
                holder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_pending));
                holder.tvPass.setText(R.string.Pending);
                holder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.pending_text_color));
            } else if (item.getIspass() == 3) {
                holder.ivPass.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_warning));
                holder.tvPass.setText(R.string.Rejected);
                holder.tvPass.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.reject_text_color));
            } else {
                holder.llPass.setVisibility(View.GONE);
            }

            holder.ivDelete.setVisibility(View.VISIBLE);
            // Deletion starts with the confirm dialog; the position captured here is the index
            // later removed by deleteMoment.
            holder.ivDelete.setOnClickListener(new MomentDeleteClickListener(this, item, position));
            holder.ivMessage.setVisibility(View.GONE);
        } else {
            holder.llPass.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivMenu.setVisibility(View.VISIBLE);
            // On other users' moments the menu opens a block dialog for the poster.
            holder.ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBlockDialog(item.getUsercode(), position);
                }
            });
            if(showChat) {
                holder.ivMessage.setVisibility(View.VISIBLE);
            }else{
                holder.ivMessage.setVisibility(View.GONE);
            }
        }

        holder.tvTime.setText(DateFormatter.formatMessageTime(item.getCreatetime()));

        // The thumbnail list itself also opens the details screen, in addition to the row and
        // content area.
        holder.rlItemMoment.setOnClickListener(onClickListener);
        holder.llItemMomentContent.setOnClickListener(onClickListener);
        holder.rvImages.setOnClickListener(onClickListener);
    }

    /**
     * Called from MomentDeleteConfirmListener. It shows loading and asks the server to delete the
     * moment. A success status removes the item at position and redraws all rows, any other status
     * shows the server error for that status, and a network error shows a generic message; both
     * result paths dismiss the loading first.
     */
    final void deleteMoment(String mtcode, final int position) {
        ((BaseActivity) context).ShowLoading();
        ApiClient.deleteMoment(mtcode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                ((BaseActivity) context).DismissLoading();
                if (response.getStatus() != ResponseCode.SUCCESS) {
                    ((BaseActivity) context).ShowSerErrorTopMsg(response.getStatus());
                } else {
                    getItems().remove(position);
                    MomentsAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ((BaseActivity) context).DismissLoading();
                ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_moments;
    }

    /**
     * Opens a BlockDialog for the poster's user code, passing 2 as its third argument.
     */
    private void showBlockDialog(String usercode,int position) {
        new BlockDialog(context, usercode, 2).show();
    }

    // Adds the current user to the likers right away and rolls back if the request fails
    private  void sendPraise(String mtcode, final LikeButton ivPraise, final TextView tvPraiseNum, final int position) {
// Does nothing when the adapter holds no items. Otherwise it inserts an entry for the current user
// at the front of the item's liker list, creating the list if it is null, and redraws before the
// request so the avatar appears at once.
if(getItems()!=null && getItems().size()!=0){
    MomentsPraisesBean praisesBean = new MomentsPraisesBean();
    praisesBean.setHeadimage(ProfileLocationUtils.getAvatarUrl());
    praisesBean.setUsercode(App.getCurrentUser().getUsercode());
    praisesBean.setNickname(App.getCurrentUser().getNickname());
    if (getItems().get(position).getRTpraises() == null) {
        getItems().get(position).setRTpraises(new ArrayList<MomentsPraisesBean>());
    }
    getItems().get(position).getRTpraises().add(0, praisesBean);
    MomentsAdapter.this.notifyDataSetChanged();
    ApiClient.praiseMoment(mtcode, new ResultCallback<ResponseBean>() {
        @Override
        public void onSuccess(ResponseBean response) {
            // Only a non-success status rolls back; on success the optimistic state stays. The
            // rollback removes the front entry, resets praised to 0 and lowers the count, for
            // example from 5 back to 4.
            if (response.getStatus() != ResponseCode.SUCCESS) {
                ivPraise.setLiked(true);
                ivPraise.setEnabled(false);
                getItems().get(position).getRTpraises().remove(0);
                getItems().get(position).setPraised(0);
                getItems().get(position).setPraise(getItems().get(position).getPraise() - 1);
                tvPraiseNum.setText(""+getItems().get(position).getPraise());
                ((BaseActivity) context).ShowSerErrorTopMsg(response.getStatus());
                MomentsAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a network error the button is unliked and re-enabled so the user can try again,
            // followed by the same rollback of the front entry, the flag and the count.
            ivPraise.setLiked(false);
            ivPraise.setEnabled(true);
            getItems().get(position).getRTpraises().remove(0);
            getItems().get(position).setPraised(0);
            getItems().get(position).setPraise(getItems().get(position).getPraise() - 1);
            tvPraiseNum.setText(""+getItems().get(position).getPraise());
            MomentsAdapter.this.notifyDataSetChanged();
            ((BaseActivity) context).ShowTopErrMsg(R.string.system_network_error);
        }

        @Override
        public void onFinished() {

        }
    });
}

    }
}
