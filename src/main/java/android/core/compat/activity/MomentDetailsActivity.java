/*
 * Shows one moment loaded by its code: a header with the author, text, images and like control
 * sits above a paged list of the users who liked it. onCreate reads the code and calls
 * initBaseData, which parses the moment and calls initUI. initUI builds the header and list, fills
 * the header through initHeadData and starts LoadData. The page field drives refresh and
 * load-more. A like adds the current user to the shared praise list at once and is rolled back if
 * the request fails. A successful delete closes the screen.
 */
package android.core.compat.activity;

import android.core.compat.adapter.ImageAdapter;
import android.core.compat.adapter.MomentsLikeAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.MomentsPraisesBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.format.TemplateLoader;
import android.core.compat.util.AppUtils;
import android.core.compat.util.DateFormatter;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.view.UILoadingView;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and the ViewInject fields come from annotations. The class is the list's
 * LoadingListener, so pull and scroll-end gestures reach onRefresh and onLoadMore.
 */
@ContentView(R.layout.activity_moment_details)
public class MomentDetailsActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    /**
     * Handle of the latest request started by LoadData or initBaseData; each new request
     * overwrites it.
     */
    Callback.Cancelable cancelable;
    /**
     * Page number sent with the next praise request. It starts at 1, onRefresh sets it to 0, and
     * LoadData adds one after each successful response, so 1 becomes 2 after the first load.
     */
    private int page = 1;
    /**
     * Counts the retries started from the network error dialog in initBaseData.
     */
    private int loadErr = 0;
    private int position = 0;
    /**
     * True when opened from a user profile; the avatar tap then does not open the profile again.
     */
    private boolean fromUserProfile = false;

    /**
     * The moment being shown; it stays null until initBaseData parses it, which is why the toolbar
     * menu checks it.
     */
    MomentsBean mMomentsBean;
    /**
     * Once initUI has run, this is the same list object as the moment's RTpraises, so appends here
     * reach the adapter.
     */
    private List<MomentsPraisesBean> momentsPraisesBeans;
    private MomentsLikeAdapter praiseImageAdapter;

    /**
     * Header row placed above the praise list; initUI looks up every header view below from it.
     */
    private View mHeaderView;
    private SimpleDraweeView sdvImage;
    private TextView tvDetail;
    private TextView tvContent;
    private ImageView ivDelete;
    private ImageView ivMenu;
    private ImageView ivPass;
    private LinearLayout llPass;
    private TextView tvPass;
    private RecyclerView rvImages;
    private LikeButton ivPraise;

    private TextView tvPraiseNum;
    private TextView tvUsername;
    private ImageView ivMember;
    private ImageView ivVerified;
    private TextView tvGender;
    private TextView tvTime;
    private ImageView ivMessage;

    private String mMTCode;

    /**
     * Back closes the screen. Menu opens the block dialog for the author only after the moment has
     * loaded.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_menu})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_menu:
                if (mMomentsBean != null) {
                    BlockDialog dialog = new BlockDialog(mContext, mMomentsBean.getUsercode(), 2);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Fetches one page of praises for the moment. On success a page of 0 clears the list first,
     * then page is incremented and any returned items are appended. onFinished ends the list's
     * refresh or load-more indicator.
     */
    private void LoadData() {

        cancelable = ApiClient.getMomentPraises(mMomentsBean.getMtcode(), page, new ResultCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    List<MomentsPraisesBean> praisesBeans = JSON.parseArray(result.getResult(), MomentsPraisesBean.class);
                    // Only onRefresh sets page to 0, so old entries are dropped only on a refresh,
                    // before the new ones go in.
                    if (page == 0) {
                        momentsPraisesBeans.clear();
                        praiseImageAdapter.notifyDataSetChanged();
                    }
                    // Incremented even when the page comes back empty, so the next load-more asks
                    // for the following number.
                    page++;
                    if (praisesBeans != null && praisesBeans.size() > 0) {
                        momentsPraisesBeans.addAll(praisesBeans);
                        praiseImageAdapter.notifyDataSetChanged();
                    }
                    // A full page of 15 means more entries may follow
                    if (praisesBeans != null && praisesBeans.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                xrecList.refreshComplete();
            }
        });
    }

    /**
     * Builds the list and its header. It must run after initBaseData has set mMomentsBean and
     * momentsPraisesBeans, since it dereferences both.
     */
    private void initUI() {
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(layoutManager);
        // Both gestures call back into this activity through the listener set next.
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_moment_details_head, xrecList, false);
        sdvImage = mHeaderView.findViewById(R.id.sdvImage);
        tvDetail = mHeaderView.findViewById(R.id.tvDetail);
        tvContent = mHeaderView.findViewById(R.id.tvContent);
        llPass = mHeaderView.findViewById(R.id.llPass);
        ivPass = mHeaderView.findViewById(R.id.ivPass);
        tvPass = mHeaderView.findViewById(R.id.tvPass);
        ivDelete = mHeaderView.findViewById(R.id.ivDelete);
        ivMenu = mHeaderView.findViewById(R.id.ivMenu);
        rvImages = mHeaderView.findViewById(R.id.rvImages);
        ivPraise = mHeaderView.findViewById(R.id.ivPraise);
        tvPraiseNum = mHeaderView.findViewById(R.id.tvPraiseNum);
        tvUsername = mHeaderView.findViewById(R.id.tvAgeAndCity);
        ivMember = mHeaderView.findViewById(R.id.ivMember);
        ivVerified = mHeaderView.findViewById(R.id.ivVerified);
        tvGender = mHeaderView.findViewById(R.id.tvGender);
        tvTime = mHeaderView.findViewById(R.id.tvTime);
        ivMessage = mHeaderView.findViewById(R.id.ivMessage);
        sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the author's profile when this screen was not reached from a profile.
                if (fromUserProfile == false) {
                    openUserProfilePage(mMomentsBean.getUsercode(), mMomentsBean.getNickname(), mMomentsBean.getGender(), true, -1, false);
                }
            }
        });
        // When the loaded moment has no praise list, make an empty one and give it to the moment,
        // so LoadData, postPraise and the adapter share one list.
        if (momentsPraisesBeans == null) {
            momentsPraisesBeans = new ArrayList<>();
            mMomentsBean.setRTpraises(momentsPraisesBeans);
        }
        // The adapter gets the moment's RTpraises. The null check above makes that the same object
        // as momentsPraisesBeans.
        praiseImageAdapter = new MomentsLikeAdapter(mContext, mMomentsBean.getRTpraises());
        xrecList.setAdapter(praiseImageAdapter);
        xrecList.addHeaderView(mHeaderView);

        // Header views are filled only after the header has been added to the list.
        initHeadData(mMomentsBean);
        mUILoadingView.showContent();
        // Requests the first praise page using page's current value, which is 1 on first load.
        LoadData();
    }

    /**
     * Fills the header views from the given moment and wires its like, image, message, delete and
     * menu controls. Like state is held in the bean's praise count and praised flag. The handlers
     * change both before sending the request, and postPraise reverts them on failure.
     */
    private void initHeadData(MomentsBean momentsBean) {

        // The gender label comes from the template lookup, keyed by the gender value as a string.
        String gender = TemplateLoader.getTemplateValue(1001, "" + momentsBean.getGender());
        FrescoImageLoader.loadAvatar(sdvImage, momentsBean.getHeadimage(), momentsBean.getGender());
        tvUsername.setText(momentsBean.getNickname());
        tvGender.setText(gender);
        tvDetail.setText(ProfileLocationUtils.getMomentsLocation(momentsBean));
        // A gold value of 1 shows the member icon and the gold name colour; any other value hides
        // the icon and uses the normal colour.
        if (momentsBean.getIsgold() == 1) {
            ivMember.setVisibility(View.VISIBLE);
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gold));
        } else {
            ivMember.setVisibility(View.GONE);
            tvUsername.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        }
        // Only a verify state of 2 shows the verified icon.
        if (momentsBean.getVerifystate() == 2) {
            ivVerified.setVisibility(View.VISIBLE);
        } else {
            ivVerified.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(momentsBean.getMtcontent())) {
            tvContent.setText(momentsBean.getMtcontent());
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // A count of zero or less hides the number instead of showing 0.
        if (momentsBean.getPraise() > 0) {
            tvPraiseNum.setText(momentsBean.getPraise() + "");
            tvPraiseNum.setVisibility(View.VISIBLE);
        } else {
            tvPraiseNum.setVisibility(View.GONE);
        }
        // Only a moment the user has not liked gets handlers; an already liked one shows a liked,
        // disabled button.
        if (momentsBean.getPraised() == 0) {

            ivPraise.setLiked(false);
            ivPraise.setEnabled(true);
            // Used for taps on the count text and does the same work as the like callback. The
            // praised check makes a second tap do nothing: count 4 becomes 5 on the first tap and
            // stays 5 after that.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (momentsBean.getPraised() == 0) {
                        momentsBean.setPraise(momentsBean.getPraise() + 1);
                        momentsBean.setPraised(1);
                        tvPraiseNum.setText(momentsBean.getPraise() + "");
                        // Count and flag change before the request so the screen updates at once;
                        // postPraise undoes both if the server refuses or the call fails.
                        postPraise(momentsBean.getMtcode(), ivPraise, tvPraiseNum);
                        ivPraise.setLiked(true);
                        // Disabling blocks further like gestures until a failure in postPraise
                        // re-enables the button.
                        ivPraise.setEnabled(false);
                    }
                }
            };
            tvPraiseNum.setOnClickListener(onClickListener);
            ivPraise.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (momentsBean.getPraised() == 0) {
                        momentsBean.setPraise(momentsBean.getPraise() + 1);
                        momentsBean.setPraised(1);
                        tvPraiseNum.setText(momentsBean.getPraise() + "");
                        postPraise(momentsBean.getMtcode(), ivPraise, tvPraiseNum);
                        ivPraise.setLiked(true);
                        ivPraise.setEnabled(false);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {

                }
            });

        } else {
            ivPraise.setLiked(true);
            ivPraise.setEnabled(false);
        }
        // Thumbnails come from mticons and full-size images from mtimage, both split on commas.
        // The tapped index is used against fullIcons, so a tap on the second thumbnail opens
        // fullIcons index 1.
        if (!TextUtils.isEmpty(momentsBean.getMticons())) {
            String[] mtIcons = momentsBean.getMticons().split(",");
            String[] fullIcons = momentsBean.getMtimage().split(",");
            List<String> list = new ArrayList<>();
            for (String mtIcon : mtIcons) {
                list.add(mtIcon);
            }
            RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvImages.setLayoutManager(layoutManager);
            rvImages.setFocusableInTouchMode(false);
            final ImageAdapter imageAdapter = new ImageAdapter(mContext, list);
            rvImages.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    AppUtils.showImages(mContext, position, fullIcons, momentsBean.getMtcode());
                }
            });
            rvImages.setVisibility(View.VISIBLE);
        } else {
            rvImages.setVisibility(View.GONE);
        }


        // Sets the loading view's background from whether any praises exist; postPraise calls this
        // again after each like request.
        checkRTShow();

        // Reads mMomentsBean, not the parameter; when called from initUI both refer to the same
        // moment.
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(MomentDetailsActivity.this, mMomentsBean.getUsercode(), mMomentsBean.getNickname(), mMomentsBean.getGender());
            }
        });

        // The owner sees the moderation status and the delete icon but no menu. Anyone else gets
        // the block menu and neither status nor delete. An ispass of 1 shows the pending badge, 3
        // the rejected badge, and any other value hides the status row.
        if (momentsBean.getUsercode().equals(App.getCurrentUser().getUsercode())) {
            llPass.setVisibility(View.VISIBLE);
            if (momentsBean.getIspass() == 1) {
                ivPass.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_pending));
                tvPass.setText(R.string.Pending);
                tvPass.setTextColor(ContextCompat.getColor(mContext, R.color.pending_text_color));
            } else if (momentsBean.getIspass() == 3) {
                ivPass.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_warning));
                tvPass.setText(R.string.Rejected);
                tvPass.setTextColor(ContextCompat.getColor(mContext, R.color.reject_text_color));
            } else {
                llPass.setVisibility(View.GONE);
            }
            ivDelete.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.GONE);
            // The listener asks for confirmation in a dialog before deleteMoment runs.
            ivDelete.setOnClickListener(new DeleteClickListener(this,momentsBean));
        } else {
            llPass.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlockDialog dialog = new BlockDialog(mContext, momentsBean.getUsercode(), 2);
                    dialog.show();
                }
            });
            ivMenu.setVisibility(View.VISIBLE);
        }
        tvTime.setText(DateFormatter.formatMessageTime(momentsBean.getCreatetime()));
    }

    /**
     * Loads the moment by its code and hands off to initUI on success. A null parse result changes
     * nothing on screen, and a non-success status only shows the server's message.
     */
    private void initBaseData() {
        mUILoadingView.showLoading();
        cancelable = ApiClient.getMomentByCode(mMTCode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    mMomentsBean = JSON.parseObject(result.getResult(), MomentsBean.class);
                    if (mMomentsBean != null) {
                        momentsPraisesBeans = mMomentsBean.getRTpraises();
                        initUI();
                    }
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                NetWorkErr(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Retry at most twice before giving up
                        if (loadErr < 2) {
                            // loadErr is incremented after the retry starts. Presses at counts 0
                            // and 1 retry and raise it to 2, and the third press only dismisses
                            // the dialog.
                            initBaseData();
                            loadErr++;
                        } else {
                            sweetAlertDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * One background colour is used when the moment has at least one praise, another when the list
     * is null or empty.
     */
    private void checkRTShow() {
        if (mMomentsBean.getRTpraises() != null && mMomentsBean.getRTpraises().size() > 0) {
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.line_color_v));
        } else {
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.background_color_s));
        }
    }

    /**
     * Called from DeleteConfirmListener. It shows loading, asks the server to delete the moment,
     * and closes the screen on success; otherwise it shows the server status or a network error
     * and stays open.
     */
    final void deleteMoment(String mtcode) {
        ShowLoading();
        ApiClient.deleteMoment(mtcode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    finish();
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }



    /**
     * Applies a like before the server answers. It builds an entry for the current user, puts it
     * first in RTpraises and refreshes the adapter, then sends the request. Both failure paths
     * remove entry 0, clear praised, drop the count by one (5 back to 4) and re-enable the button.
     */
    private void postPraise(final String mtcode, final LikeButton likeButton, final TextView praiseNumView) {
        MomentsPraisesBean bean = new MomentsPraisesBean();
        bean.setHeadimage(ProfileLocationUtils.getAvatarUrl());
        bean.setUsercode(App.getCurrentUser().getUsercode());
        bean.setNickname(App.getCurrentUser().getNickname());
        // Guards a moment without a praise list; after initUI the list has already been set.
        if (mMomentsBean.getRTpraises() == null) {
            mMomentsBean.setRTpraises(new ArrayList<MomentsPraisesBean>());
        }
        // Index 0 puts the new liker at the top, and the rollback removes that same index.
        mMomentsBean.getRTpraises().add(0, bean);
        praiseImageAdapter.notifyDataSetChanged();
        ApiClient.praiseMoment(mtcode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                // A non-success status undoes the count, the praised flag and the inserted entry,
                // and sets the button unliked and enabled again.
                if (result.getStatus() != ResponseCode.SUCCESS) {
                    likeButton.setLiked(false);
                    likeButton.setEnabled(true);
                    mMomentsBean.getRTpraises().remove(0);
                    mMomentsBean.setPraised(0);
                    mMomentsBean.setPraise(mMomentsBean.getPraise() - 1);
                    praiseNumView.setText((mMomentsBean.getPraise()) + "");
                    praiseImageAdapter.notifyDataSetChanged();
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same rollback as a refused request, but with the generic network error message.
                likeButton.setLiked(false);
                likeButton.setEnabled(true);
                mMomentsBean.getRTpraises().remove(0);
                mMomentsBean.setPraised(0);
                mMomentsBean.setPraise(mMomentsBean.getPraise() - 1);
                praiseNumView.setText((mMomentsBean.getPraise()) + "");
                praiseImageAdapter.notifyDataSetChanged();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Updates the background after either outcome, since the list may have gone from
                // empty to one entry or back.
                checkRTShow();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.moment_details));
        // The moment code, list position and profile-origin flag all come from the launching
        // intent.
        mMTCode = getIntent().getStringExtra(IntentKeys.data);
        position = getIntent().getIntExtra(IntentKeys.selectKey, 0);
        fromUserProfile = getIntent().getBooleanExtra(IntentKeys.userProfileBasicFrom, false);
        // An empty code shows the empty message and skips loading, so the header and list are
        // never built.
        if (TextUtils.isEmpty(mMTCode)) {
            showErrorMsg((R.string.empty));
            return;
        }
        initBaseData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back and menu are made visible again every time the screen resumes.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // ivPraise stays null when the header was never built, as with an empty code or a failed
        // load.
        if (ivPraise != null) {
            ivPraise.deinit();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Uses page as LoadData left it, already advanced past the last loaded page.
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Page 0 makes LoadData clear the list before adding the response.
        page = 0;
        LoadData();
    }
}
