/*
 * Runs a pick-four game over twelve star-sign tiles: each round fetches suggested profiles, sorts
 * them by the sign of their birthday, and lets the user flip four tiles to reveal profiles before
 * showing them together in a result panel. resetSignImage starts a round by clearing state and
 * calling LoadData, which either fetches profiles (after a permission dialog) into mSignPickMap or
 * shows a photo-upload dialog. Tile taps go through onClick to showUserImage, which collects picks
 * in mSelectProfileList and calls showSelectUser on the fourth. A stored pop count from AppPrefs
 * gates whether a round can start, and each finished round uses one. Filter toggles and EventBus
 * events both restart the flow.
 */
package com.telritix.hookupmeet.fragment;

import android.content.Intent;
import android.core.compat.activity.FilterActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.UploadPhotoDialog;
import android.core.compat.event.CancelEvent;
import android.core.compat.event.ClickEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.ZodiacUtils;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.UILoadingView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import base.common.animation.custom.Rotate3dAnimation;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.activity.SignPickHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Fragment whose layout and view fields are bound by xUtils annotations, so the fields below are
 * null until the content view is injected and must not be touched before onViewCreated.
 */
@ContentView(R.layout.fragment_sign_pick)
public class SignPickFragment extends BaseFragment {

    /**
     * Recreated on every initUI call and shown by LoadData when a fetch is refused or the user's
     * photo state sends them to upload; a CancelEvent dismisses it.
     */
    public UploadPhotoDialog uploadDialog;
    /**
     * Result-panel container; hidden while tiles are being picked and made visible by
     * showSelectUser.
     */
    @ViewInject(R.id.clShowConnect)
    private ConstraintLayout clShowConnect;
    /**
     * Holds the four result cards; showSelectUser rotates it as one piece and uses its size as the
     * rotation centre.
     */
    @ViewInject(R.id.clShowItem)
    private ConstraintLayout clShowItem;
    /**
     * Tiles sdvH1 to sdvH12 follow the sign order aquarius, pisces, aries, taurus, gemini, cancer,
     * leo, virgo, libra, scorpio, sagittarius, capricorn, and that order must match in onClick and
     * resetSignImage.
     */
    @ViewInject(R.id.sdvH1)
    private SimpleDraweeView sdvH1;
    @ViewInject(R.id.sdvH2)
    private SimpleDraweeView sdvH2;
    @ViewInject(R.id.sdvH3)
    private SimpleDraweeView sdvH3;
    @ViewInject(R.id.sdvH4)
    private SimpleDraweeView sdvH4;
    @ViewInject(R.id.sdvH5)
    private SimpleDraweeView sdvH5;
    @ViewInject(R.id.sdvH6)
    private SimpleDraweeView sdvH6;
    @ViewInject(R.id.sdvH7)
    private SimpleDraweeView sdvH7;
    @ViewInject(R.id.sdvH8)
    private SimpleDraweeView sdvH8;
    @ViewInject(R.id.sdvH9)
    private SimpleDraweeView sdvH9;
    @ViewInject(R.id.sdvH10)
    private SimpleDraweeView sdvH10;
    @ViewInject(R.id.sdvH11)
    private SimpleDraweeView sdvH11;
    @ViewInject(R.id.sdvH12)
    private SimpleDraweeView sdvH12;

    /**
     * Online dots vOnline1 to vOnline12 pair by number with the tiles; resetSignImage hides all of
     * them and showUserImage shows one when the revealed profile is online.
     */
    @ViewInject(R.id.vOnline1)
    private View vOnline1;
    @ViewInject(R.id.vOnline2)
    private View vOnline2;
    @ViewInject(R.id.vOnline3)
    private View vOnline3;
    @ViewInject(R.id.vOnline4)
    private View vOnline4;
    @ViewInject(R.id.vOnline5)
    private View vOnline5;
    @ViewInject(R.id.vOnline6)
    private View vOnline6;
    @ViewInject(R.id.vOnline7)
    private View vOnline7;
    @ViewInject(R.id.vOnline8)
    private View vOnline8;
    @ViewInject(R.id.vOnline9)
    private View vOnline9;
    @ViewInject(R.id.vOnline10)
    private View vOnline10;
    @ViewInject(R.id.vOnline11)
    private View vOnline11;
    @ViewInject(R.id.vOnline12)
    private View vOnline12;

    /**
     * Result cards one to four show the picks in the order they were made, index 0 to 3 of
     * mSelectProfileList.
     */
    @ViewInject(R.id.sdvShowH1)
    private SimpleDraweeView sdvShowH1;
    @ViewInject(R.id.sdvShowH2)
    private SimpleDraweeView sdvShowH2;
    @ViewInject(R.id.sdvShowH3)
    private SimpleDraweeView sdvShowH3;
    @ViewInject(R.id.sdvShowH4)
    private SimpleDraweeView sdvShowH4;

    /**
     * Chat buttons for the result cards; hidden on a card whose pick has no user code, since the
     * chat action needs one.
     */
    @ViewInject(R.id.llShowC1)
    private View llShowC1;
    @ViewInject(R.id.llShowC2)
    private View llShowC2;
    @ViewInject(R.id.llShowC3)
    private View llShowC3;
    @ViewInject(R.id.llShowC4)
    private View llShowC4;

    @ViewInject(R.id.vShowOnline1)
    private View vShowOnline1;
    @ViewInject(R.id.vShowOnline2)
    private View vShowOnline2;
    @ViewInject(R.id.vShowOnline3)
    private View vShowOnline3;
    @ViewInject(R.id.vShowOnline4)
    private View vShowOnline4;

    /**
     * Picking area; shown while a round is in progress and hidden once four picks are made.
     */
    @ViewInject(R.id.clConnect)
    private ConstraintLayout clConnect;
    @ViewInject(R.id.ivSignLogo)
    private ImageView ivSignLogo;
    @ViewInject(R.id.ivShowSignLogo)
    private ImageView ivShowSignLogo;
    /**
     * Shows how many picks are still left in the current round, formatted from the sign_title_card
     * string.
     */
    @ViewInject(R.id.tvSignStartTitle)
    private TextView tvSignStartTitle;
    /**
     * The three filter icons show a checked or unchecked drawable that mirrors the matching
     * AppPrefs flag.
     */
    @ViewInject(R.id.ivDistance)
    private ImageView ivDistance;
    @ViewInject(R.id.ivOnline)
    private ImageView ivOnline;
    @ViewInject(R.id.ivVerified)
    private ImageView ivVerified;

    /**
     * Panel shown instead of a round when the pop count is zero at initUI time.
     */
    @ViewInject(R.id.clShowEmpty)
    private ConstraintLayout clShowEmpty;
    @ViewInject(R.id.btnReshuffle)
    private Button btnReshuffle;
    @ViewInject(R.id.btnEmptyUpgrade)
    private Button btnEmptyUpgrade;
    @ViewInject(R.id.btnUpgrade)
    private Button btnUpgrade;
    @ViewInject(R.id.tvSignEmptyTitleDe)
    private TextView tvSignEmptyTitleDe;
    @ViewInject(R.id.tvNoReshuffle)
    private TextView tvNoReshuffle;

    /**
     * Switches between loading, content, error-with-retry and a custom empty state while profiles
     * are fetched.
     */
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    /**
     * Maps a sign name, taken from the string resources, to one profile of that sign; filled by
     * fillSignPickMap and read by onClick for the tapped tile.
     */
    private HashMap<String, SuggestedProfileBean> mSignPickMap = new HashMap<>();
    /**
     * The picks of the current round in tap order; showSelectUser reads the first four entries,
     * and a tile with no profile adds an empty placeholder bean.
     */
    private List<SuggestedProfileBean> mSelectProfileList = new ArrayList<>();

    /**
     * Handle to the running profile request, kept so onDestroy can cancel it while it may still
     * call back into views.
     */
    Callback.Cancelable cancelable;

    /**
     * Returns a new fragment with no arguments each time.
     */
    public static SignPickFragment getInstance() {
        return new SignPickFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below are active for
        // the whole fragment lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending fetch before the fragment goes away so its callbacks no longer run
        // against this fragment.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected by now, so initUI can set their visibility and listeners.
        initUI();
    }

    /**
     * Subscribes with the default thread mode, so initUI runs on the thread that posted the
     * ResultEvent; it rebuilds the screen, rereading the gold state and pop count.
     */
    @Subscribe
    public void onUpgradeSuccessEvent(ResultEvent event) {
        initUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadImageEvent(CancelEvent event) {
        if (uploadDialog != null) uploadDialog.dismiss();
        resetSignImage();
    }

    /**
     * Resets the screen from stored state: hides both picking and result areas, redraws the three
     * filter icons from AppPrefs, and then either starts a round or shows the empty panel. It also
     * sets the reshuffle and upgrade button listeners, replacing any set by an earlier call.
     */
    private void initUI() {
        clConnect.setVisibility(View.GONE);
        ivSignLogo.setVisibility(View.GONE);
        clShowConnect.setVisibility(View.GONE);
        ivShowSignLogo.setVisibility(View.GONE);

        clShowEmpty.setVisibility(View.GONE);

        // A new dialog is made on each call, so uploadDialog always refers to the one from the
        // latest initUI.
        uploadDialog = new UploadPhotoDialog(mContext);

        if (AppPrefs.isDistanceFilter()) {
            ivDistance.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_dis_checked));
        } else {
            ivDistance.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_dis_check));
        }
        if (AppPrefs.isOnlineFilter()) {
            ivOnline.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_checked));
        } else {
            ivOnline.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_check));
        }
        if (AppPrefs.isVerifiedFilter()) {
            ivVerified.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_checked));
        } else {
            ivVerified.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_check));
        }

        // A round starts only while pops remain; at zero the empty panel is shown, and its upgrade
        // button and its extra text are shown only to users who are not gold (getIsgold() other
        // than 1) or when there is no current user.
        if (AppPrefs.getPopCount() > 0) {
            resetSignImage();
        } else {
            clShowEmpty.setVisibility(View.VISIBLE);
            if (App.getCurrentUser() != null && App.getCurrentUser().getIsgold() == 1) {
                btnEmptyUpgrade.setVisibility(View.GONE);
                tvSignEmptyTitleDe.setVisibility(View.GONE);
            } else {
                btnEmptyUpgrade.setVisibility(View.VISIBLE);
                tvSignEmptyTitleDe.setVisibility(View.VISIBLE);
            }
        }

        // Reshuffle starts a new round; it is only made visible by showSelectUser while the pop
        // count is above zero.
        btnReshuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSignImage();
            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPageManager.getInstance().openPayment(mContext);
            }
        });
        btnEmptyUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPageManager.getInstance().openPayment(mContext);
            }
        });
    }

    @Event(value = {R.id.ivHelp, R.id.ivDistance, R.id.tvDistance, R.id.ivOnline, R.id.tvOnline, R.id.ivVerified, R.id.tvVerified
            , R.id.sdvH1, R.id.sdvH2, R.id.sdvH3, R.id.sdvH4, R.id.sdvH5, R.id.sdvH6, R.id.sdvH7, R.id.sdvH8, R.id.sdvH9, R.id.sdvH10, R.id.sdvH11, R.id.sdvH12})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.sdvH1:
                showUserImage(sdvH1, vOnline1, mSignPickMap.get(getString(R.string.sign_aquarius)));
                break;
            case R.id.sdvH2:
                showUserImage(sdvH2, vOnline2, mSignPickMap.get(getString(R.string.sign_pisces)));
                break;
            case R.id.sdvH3:
                showUserImage(sdvH3, vOnline3, mSignPickMap.get(getString(R.string.sign_aries)));
                break;
            case R.id.sdvH4:
                showUserImage(sdvH4, vOnline4, mSignPickMap.get(getString(R.string.sign_taurus)));
                break;
            case R.id.sdvH5:
                showUserImage(sdvH5, vOnline5, mSignPickMap.get(getString(R.string.sign_gemini)));
                break;
            case R.id.sdvH6:
                showUserImage(sdvH6, vOnline6, mSignPickMap.get(getString(R.string.sign_cancer)));
                break;
            case R.id.sdvH7:
                showUserImage(sdvH7, vOnline7, mSignPickMap.get(getString(R.string.sign_leo)));
                break;
            case R.id.sdvH8:
                showUserImage(sdvH8, vOnline8, mSignPickMap.get(getString(R.string.sign_virgo)));
                break;
            case R.id.sdvH9:
                showUserImage(sdvH9, vOnline9, mSignPickMap.get(getString(R.string.sign_libra)));
                break;
            case R.id.sdvH10:
                showUserImage(sdvH10, vOnline10, mSignPickMap.get(getString(R.string.sign_scorpio)));
                break;
            case R.id.sdvH11:
                showUserImage(sdvH11, vOnline11, mSignPickMap.get(getString(R.string.sign_sagittarius)));
                break;
            case R.id.sdvH12:
                showUserImage(sdvH12, vOnline12, mSignPickMap.get(getString(R.string.sign_capricorn)));
                break;
            // Help opens its own activity and does not change any round state.
            case R.id.ivHelp:
                startActivity(new Intent(mContext, SignPickHelpActivity.class));
                break;
            case R.id.ivDistance:
            case R.id.tvDistance:
                // Filters are for gold users only; anyone else, or no current user, is sent to
                // payment and the filter stays as it was.
                if (App.getCurrentUser() == null || App.getCurrentUser().getIsgold() != 1) {
                    OpenPageManager.getInstance().openPayment(mContext);
                    break;
                }
                // The icon is set to the opposite of the current flag before the flag is flipped,
                // so both end up showing the new state; for example a set distance filter gets the
                // unchecked icon and is then stored as off.
                if (AppPrefs.isDistanceFilter()) {
                    ivDistance.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_dis_check));
                } else {
                    ivDistance.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_dis_checked));
                }
                AppPrefs.setDistanceFilter(!AppPrefs.isDistanceFilter());

                // A changed filter restarts the round with the new flags only while pops remain;
                // at zero the flag is stored but no fetch is made.
                if (AppPrefs.getPopCount() > 0) {
                    resetSignImage();
                }
                break;
            case R.id.ivOnline:
            case R.id.tvOnline:
                // Same gold check, icon flip and restart as the distance filter, applied to the
                // online flag.
                if (App.getCurrentUser() == null || App.getCurrentUser().getIsgold() != 1) {
                    OpenPageManager.getInstance().openPayment(mContext);
                    break;
                }
                if (AppPrefs.isOnlineFilter()) {
                    ivOnline.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_check));
                } else {
                    ivOnline.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_checked));
                }
                AppPrefs.setOnlineFilter(!AppPrefs.isOnlineFilter());

                if (AppPrefs.getPopCount() > 0) {
                    resetSignImage();
                }
                break;
            case R.id.ivVerified:
            case R.id.tvVerified:
                // Same gold check, icon flip and restart as the distance filter, applied to the
                // verified flag.
                if (App.getCurrentUser() == null || App.getCurrentUser().getIsgold() != 1) {
                    OpenPageManager.getInstance().openPayment(mContext);
                    break;
                }
                if (AppPrefs.isVerifiedFilter()) {
                    ivVerified.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_check));
                } else {
                    ivVerified.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_sign_checked));
                }
                AppPrefs.setVerifiedFilter(!AppPrefs.isVerifiedFilter());

                if (AppPrefs.getPopCount() > 0) {
                    resetSignImage();
                }
                break;
        }
    }

    /**
     * Starts a new round: all twelve tiles go back to their sign logos, online dots are hidden,
     * the picks and the sign map are cleared, and a new fetch starts. The title count starts at 4
     * to match the four picks that showSelectUser needs.
     */
    private void resetSignImage() {
        // Each tile gets its sign logo back, in the same sign order used in onClick, so revealed
        // profile photos from the last round are covered again.
        FrescoImageLoader.loadResource(sdvH1, R.drawable.sign_logo_aquarius);
        FrescoImageLoader.loadResource(sdvH2, R.drawable.sign_logo_pisces);
        FrescoImageLoader.loadResource(sdvH3, R.drawable.sign_logo_aries);
        FrescoImageLoader.loadResource(sdvH4, R.drawable.sign_logo_taurus);
        FrescoImageLoader.loadResource(sdvH5, R.drawable.sign_logo_gemini);
        FrescoImageLoader.loadResource(sdvH6, R.drawable.sign_logo_cancer);
        FrescoImageLoader.loadResource(sdvH7, R.drawable.sign_logo_leo);
        FrescoImageLoader.loadResource(sdvH8, R.drawable.sign_logo_virgo);
        FrescoImageLoader.loadResource(sdvH9, R.drawable.sign_logo_libra);
        FrescoImageLoader.loadResource(sdvH10, R.drawable.sign_logo_scorpio);
        FrescoImageLoader.loadResource(sdvH11, R.drawable.sign_logo_sagittarius);
        FrescoImageLoader.loadResource(sdvH12, R.drawable.sign_logo_capricorn);

        // All online dots are hidden because no profile is revealed at the start of a round.
        vOnline1.setVisibility(View.GONE);
        vOnline2.setVisibility(View.GONE);
        vOnline3.setVisibility(View.GONE);
        vOnline4.setVisibility(View.GONE);
        vOnline5.setVisibility(View.GONE);
        vOnline6.setVisibility(View.GONE);
        vOnline7.setVisibility(View.GONE);
        vOnline8.setVisibility(View.GONE);
        vOnline9.setVisibility(View.GONE);
        vOnline10.setVisibility(View.GONE);
        vOnline11.setVisibility(View.GONE);
        vOnline12.setVisibility(View.GONE);
        // The picks and the sign map must be empty before LoadData fills them. Otherwise picks or
        // profiles from the last round would carry over.
        mSelectProfileList.clear();
        mSignPickMap.clear();

        // Loading is shown before the fetch; LoadData later changes it to content, an error, the
        // custom empty view, or leaves it while a dialog is open.
        mUILoadingView.showLoading();
        // Shows four picks left, matching the count of picks showSelectUser needs; showUserImage
        // lowers it as picks are made.
        tvSignStartTitle.setText(String.format(getString(R.string.sign_title_card), "4"));
        LoadData();
        // The picking area is shown right away, before the fetch returns, while the result and
        // empty panels are hidden.
        clConnect.setVisibility(View.VISIBLE);
        ivSignLogo.setVisibility(View.VISIBLE);

        clShowConnect.setVisibility(View.GONE);
        ivShowSignLogo.setVisibility(View.GONE);

        clShowEmpty.setVisibility(View.GONE);
    }

    /**
     * Chooses between fetching and the upload dialog from the current user: with no user, no new
     * head image, or a head image state other than 3, it opens a permission dialog for the app's
     * location permissions and fetches once that dialog reports true. Otherwise it resets and
     * shows the upload dialog without fetching.
     */
    private void LoadData() {
        if (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getNewheadimg()) || App.getCurrentUser().getHeadimgstate() != 3) {
            new PermissionRequestDialog(mContext, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    // A false result shows an error view whose retry shows loading and calls
                    // LoadData again, which opens the permission dialog again.
                    if (!result) {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUILoadingView.showLoading();
                                LoadData();
                            }
                        });
                        return;
                    }

                    // The three filters are sent as 1 for on and 0 for off, in the order online,
                    // distance, verified; the handle is stored in cancelable so it can be stopped
                    // in onDestroy.
                    cancelable = ApiClient.fetchSuggestedProfiles(AppPrefs.isOnlineFilter() ? 1 : 0, AppPrefs.isDistanceFilter() ? 1 : 0, AppPrefs.isVerifiedFilter() ? 1 : 0, new ResultCallback<ResponseBean>() {
                        @Override
                        public void onSuccess(ResponseBean responseBean) {
                            // Only a SUCCESS status is parsed; the result string is read as a JSON
                            // array of profiles.
                            if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                                List<SuggestedProfileBean> profiles = JSON.parseArray(responseBean.getResult(), SuggestedProfileBean.class);
                                // An empty or null list shows the custom view whose tap opens the
                                // filter screen, so the user can widen the filters; the map stays
                                // empty, so every tile reveals no profile.
                                if (profiles != null && profiles.size() > 0) {
                                    fillSignPickMap(profiles);
                                    mUILoadingView.showContent();
                                } else {
                                    mUILoadingView.showCustom(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getContext(), FilterActivity.class));
                                        }
                                    });
                                }
                            } else if (responseBean.getStatus() == ResponseCode.NEED_UPLOAD_PHOTO) {
                                // The server asked for a photo, so the upload dialog is shown; its
                                // CancelEvent later restarts the round.
                                uploadDialog.resetView();
                                uploadDialog.show();
                            } else if (responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
                                // An abnormal account is passed on as a ClickEvent for another
                                // subscriber to handle.
                                EventBus.getDefault().post(new ClickEvent());
                            } else {
                                // Any other status is treated like a network error, with a retry
                                // that shows loading and calls LoadData again.
                                mUILoadingView.showNetworkError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mUILoadingView.showLoading();
                                        LoadData();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A failed request shows the same retry view as an unknown status.
                            mUILoadingView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mUILoadingView.showLoading();
                                    LoadData();
                                }
                            });
                        }

                        // Nothing needs doing once the request ends, whether it succeeded or
                        // failed.
                        @Override
                        public void onFinished() {
                        }
                    });
                }
            }, App.getInstance().getLocationPermissions()).show();
        } else {
            uploadDialog.resetView();
            uploadDialog.show();
        }
    }

    /**
     * Puts each profile under the sign of its birthday as given by ZodiacUtils, compared without
     * regard to case. A later profile of the same sign replaces an earlier one, so each sign holds
     * at most one profile: with two Leo profiles the second wins. A profile whose sign comes back
     * empty is filed under capricorn, and one whose sign matches none of the twelve names is
     * dropped.
     */
    private void fillSignPickMap(List<SuggestedProfileBean> profiles) {
        for (int i = 0; i < profiles.size(); i++) {
            String zodiac = ZodiacUtils.getZodiac(profiles.get(i).getBirthday());
            if (getString(R.string.sign_aquarius).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_aquarius), profiles.get(i));
            } else if (getString(R.string.sign_pisces).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_pisces), profiles.get(i));
            } else if (getString(R.string.sign_aries).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_aries), profiles.get(i));
            } else if (getString(R.string.sign_taurus).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_taurus), profiles.get(i));
            } else if (getString(R.string.sign_gemini).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_gemini), profiles.get(i));
            } else if (getString(R.string.sign_cancer).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_cancer), profiles.get(i));
            } else if (getString(R.string.sign_leo).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_leo), profiles.get(i));
            } else if (getString(R.string.sign_virgo).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_virgo), profiles.get(i));
            } else if (getString(R.string.sign_libra).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_libra), profiles.get(i));
            } else if (getString(R.string.sign_scorpio).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_scorpio), profiles.get(i));
            } else if (getString(R.string.sign_sagittarius).equalsIgnoreCase(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_sagittarius), profiles.get(i));
            } else if (getString(R.string.sign_capricorn).equalsIgnoreCase(zodiac) || TextUtils.isEmpty(zodiac)) {
                mSignPickMap.put(getString(R.string.sign_capricorn), profiles.get(i));
            }
        }
    }

    /**
     * Reveals one pick or, for a tile already picked, opens that profile. A new pick is added to
     * mSelectProfileList and the remaining count is updated; the first three picks flip their tile
     * to show the photo, and the fourth calls showSelectUser instead. A like is started for every
     * new pick that has a user code.
     */
    private void showUserImage(SimpleDraweeView imageView, View viewOnline, final SuggestedProfileBean itemBean) {
        // An already-picked profile with a user code opens its profile page; one without a code
        // only shows a toast.
        if (mSelectProfileList.contains(itemBean)) {
            if (itemBean != null && !TextUtils.isEmpty(itemBean.getUsercode())) {
                ((BaseActivity) mContext).openUserProfilePage(itemBean.getUsercode(), itemBean.getNickname(), itemBean.getGender(), true, -1, false);
            } else {
                Toast.makeText(mContext, R.string.sign_not_user, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        SuggestedProfileBean pick = itemBean;
        // A tile with no profile still counts as a pick, using an empty bean so showSelectUser can
        // show a placeholder card for it.
        if (itemBean == null) pick = new SuggestedProfileBean();
        mSelectProfileList.add(pick);
        // Remaining picks are 4 minus picks made: after the first pick the title shows 3, after
        // the fourth it shows 0.
        tvSignStartTitle.setText(String.format(getString(R.string.sign_title_card), (4 - mSelectProfileList.size()) + ""));
        // The fourth pick moves straight to the result panel, so its own tile is not flipped.
        if (mSelectProfileList.size() > 3) {
            showSelectUser();
        } else {
            // A pick with no head image shows the no-user picture instead of a photo.
            if (pick == null || TextUtils.isEmpty(pick.getHeadimage())) {
                FrescoImageLoader.loadResource(imageView, R.drawable.icon_sign_not_user);
            } else {
                FrescoImageLoader.loadImage(imageView, pick.getHeadimage());
            }

            // The flip turns the tile a full 360 degrees around the Y axis through its centre, so
            // it ends facing front with the new image.
            final float centerX = imageView.getWidth() / 2.0F;
            final float centerY = imageView.getHeight() / 2.0F;
            final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, centerX, centerY, 0f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
            // 动画持续时间
            rotation.setDuration(1000);
            imageView.startAnimation(rotation);

            // The online dot follows getIsonline() of the pick, shown only when it is 1.
            if (pick != null && pick.getIsonline() == 1) {
                viewOnline.setVisibility(View.VISIBLE);
            } else {
                viewOnline.setVisibility(View.GONE);
            }
        }

        // The like is started only when the pick has a user code, so empty placeholder picks send
        // nothing.
        if (pick != null && !TextUtils.isEmpty(pick.getUsercode())) {
            ServiceLauncher.startLike(4, pick.getUsercode(), pick.getNickname(), pick.getGender());
        }
    }

    /**
     * Shows the result of a round: hides the picking area, fills four cards from the first four
     * picks, spins the card group, uses up one pop, and sets what each card and the reshuffle or
     * upgrade buttons do. It reads indexes 0 to 3, so it needs at least four picks, which
     * showUserImage ensures by calling it only once the list holds more than three.
     */
    private void showSelectUser() {
        clConnect.setVisibility(View.GONE);
        ivSignLogo.setVisibility(View.GONE);

        clShowConnect.setVisibility(View.VISIBLE);
        ivShowSignLogo.setVisibility(View.VISIBLE);

        // A card with a user code shows the photo, the online dot when getIsonline() is 1, and the
        // chat button; a card without one shows the no-user picture and hides both.
        if (!TextUtils.isEmpty(mSelectProfileList.get(0).getUsercode())) {
            FrescoImageLoader.loadImage(sdvShowH1, mSelectProfileList.get(0).getHeadimage());
            vShowOnline1.setVisibility(mSelectProfileList.get(0).getIsonline() == 1 ? View.VISIBLE : View.GONE);
            llShowC1.setVisibility(View.VISIBLE);
        } else {
            FrescoImageLoader.loadResource(sdvShowH1, R.drawable.icon_sign_not_user);
            vShowOnline1.setVisibility(View.GONE);
            llShowC1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSelectProfileList.get(1).getUsercode())) {
            FrescoImageLoader.loadImage(sdvShowH2, mSelectProfileList.get(1).getHeadimage());
            vShowOnline2.setVisibility(mSelectProfileList.get(1).getIsonline() == 1 ? View.VISIBLE : View.GONE);
            llShowC2.setVisibility(View.VISIBLE);
        } else {
            FrescoImageLoader.loadResource(sdvShowH2, R.drawable.icon_sign_not_user);
            vShowOnline2.setVisibility(View.GONE);
            llShowC2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSelectProfileList.get(2).getUsercode())) {
            FrescoImageLoader.loadImage(sdvShowH3, mSelectProfileList.get(2).getHeadimage());
            vShowOnline3.setVisibility(mSelectProfileList.get(2).getIsonline() == 1 ? View.VISIBLE : View.GONE);
            llShowC3.setVisibility(View.VISIBLE);
        } else {
            FrescoImageLoader.loadResource(sdvShowH3, R.drawable.icon_sign_not_user);
            vShowOnline3.setVisibility(View.GONE);
            llShowC3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSelectProfileList.get(3).getUsercode())) {
            FrescoImageLoader.loadImage(sdvShowH4, mSelectProfileList.get(3).getHeadimage());
            vShowOnline4.setVisibility(mSelectProfileList.get(3).getIsonline() == 1 ? View.VISIBLE : View.GONE);
            llShowC4.setVisibility(View.VISIBLE);
        } else {
            FrescoImageLoader.loadResource(sdvShowH4, R.drawable.icon_sign_not_user);
            vShowOnline4.setVisibility(View.GONE);
            llShowC4.setVisibility(View.GONE);
        }

        int screenWidth = ScreenUtils.getScreenWidth(mContext);

        // Views report a width of 0 until they are laid out, so a width of 10 or less falls back
        // to the screen width; with a screen 1080 wide and a width of 0, the centre is 540.
        final float centerX = (clShowItem.getWidth() > 10 ? clShowItem.getWidth() : screenWidth) / 2.0F;
        final float centerY = clShowItem.getHeight() / 2.0F;
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, centerX, centerY, 0f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        // 动画持续时间
        rotation.setDuration(1000);

        clShowItem.startAnimation(rotation);

        // One pop is used per finished round, before the count is read below to decide which
        // buttons to show.
        AppPrefs.decrementPopCount();

        // Each pick is captured in a final local so its click handlers keep pointing at that pick
        // even after the list is cleared by the next round.
        final SuggestedProfileBean profile1 = mSelectProfileList.get(0);
        sdvShowH1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card without a user code shows a toast rather than opening a profile page.
                if (!TextUtils.isEmpty(profile1.getUsercode()))
                    ((BaseActivity) mContext).openUserProfilePage(profile1.getUsercode(), profile1.getNickname(), profile1.getGender(), true, -1, false);
                else
                    Toast.makeText(mContext, R.string.sign_not_user, Toast.LENGTH_SHORT).show();
            }
        });
        llShowC1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only for a pick with a user code; for others the button is hidden and
                // the tap does nothing.
                if (!TextUtils.isEmpty(profile1.getUsercode()))
                    ((BaseActivity) mContext).openChat(mContext, profile1.getUsercode(), profile1.getNickname(), profile1.getGender());
            }
        });

        final SuggestedProfileBean profile2 = mSelectProfileList.get(1);
        sdvShowH2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile2.getUsercode()))
                    ((BaseActivity) mContext).openUserProfilePage(profile2.getUsercode(), profile2.getNickname(), profile2.getGender(), true, -1, false);
                else
                    Toast.makeText(mContext, R.string.sign_not_user, Toast.LENGTH_SHORT).show();
            }
        });
        llShowC2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile2.getUsercode()))
                    ((BaseActivity) mContext).openChat(mContext, profile2.getUsercode(), profile2.getNickname(), profile2.getGender());
            }
        });

        final SuggestedProfileBean profile3 = mSelectProfileList.get(2);
        sdvShowH3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile3.getUsercode()))
                    ((BaseActivity) mContext).openUserProfilePage(profile3.getUsercode(), profile3.getNickname(), profile3.getGender(), true, -1, false);
                else
                    Toast.makeText(mContext, R.string.sign_not_user, Toast.LENGTH_SHORT).show();
            }
        });
        llShowC3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile3.getUsercode()))
                    ((BaseActivity) mContext).openChat(mContext, profile3.getUsercode(), profile3.getNickname(), profile3.getGender());
            }
        });

        final SuggestedProfileBean profile4 = mSelectProfileList.get(3);
        sdvShowH4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile4.getUsercode()))
                    ((BaseActivity) mContext).openUserProfilePage(profile4.getUsercode(), profile4.getNickname(), profile4.getGender(), true, -1, false);
                else
                    Toast.makeText(mContext, R.string.sign_not_user, Toast.LENGTH_SHORT).show();
            }
        });
        llShowC4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(profile4.getUsercode()))
                    ((BaseActivity) mContext).openChat(mContext, profile4.getUsercode(), profile4.getNickname(), profile4.getGender());
            }
        });

        // The count read here is after the decrement: with 2 pops before the round, 1 is left and
        // the reshuffle button shows that number; with 1 before, 0 is left and the no-reshuffle
        // text is shown.
        if (AppPrefs.getPopCount() > 0) {
            btnReshuffle.setText(String.format(getString(R.string.sign_reshuffle), AppPrefs.getPopCount()));
            btnReshuffle.setVisibility(View.VISIBLE);
            tvNoReshuffle.setVisibility(View.GONE);
            btnUpgrade.setVisibility(View.GONE);
        } else {
            btnReshuffle.setVisibility(View.GONE);
            tvNoReshuffle.setVisibility(View.VISIBLE);
            // At zero pops, gold users get the empty-title text and no upgrade button; others, or
            // no current user, get the no-reshuffle text and the upgrade button that opens
            // payment.
            if (App.getCurrentUser() != null && App.getCurrentUser().getIsgold() == 1) {
                btnUpgrade.setVisibility(View.GONE);
                tvNoReshuffle.setText(R.string.sign_title_empty);
            } else {
                btnUpgrade.setVisibility(View.VISIBLE);
                tvNoReshuffle.setText(R.string.sign_no_reshuffle);
            }
        }
    }
}
