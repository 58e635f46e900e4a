/*
 * Shows one other user's profile: it reads a user code and display flags from the fragment
 * arguments, fetches the profile from the server, and fills the header, address, tag cloud, about
 * text, photo grid and like/pass buttons from the parsed NearUserBean. Control runs from onCreate
 * (arguments, EventBus registration) to onViewCreated (initUI, then loadUser). On success, the
 * parsed bean goes into userProfileBasic and then to initViewData, which records the visit in
 * BrowseQueue, binds the views and ends in showProfile. userProfileBasic is the shared state read
 * by the click handlers and listeners, and the BlockEvent subscriber updates it. The like and pass
 * listeners post a BrowseEvent back to the caller when the fragment was opened from the suggest
 * page with a valid index.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.NearUserPhotosAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.NearUserMediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserDetailBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.event.BlockEvent;
import android.core.compat.event.BrowseEvent;
import android.core.compat.format.TemplateLoader;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.service.browse.BrowseQueue;
import android.core.compat.service.browse.BrowserService;
import android.core.compat.util.AppUtils;
import android.core.compat.util.CommaListUtils;
import android.core.compat.util.ExpandableText;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.translate.TranslateCallback;
import android.core.compat.util.translate.Translator;
import android.core.compat.view.ScrollGridLayoutManager;
import android.core.compat.view.SmartScrollView;
import android.core.compat.view.TagCloudView;
import android.core.compat.view.UILoadingView;
import android.core.compat.view.likeview.LikeButton;
import android.core.compat.view.likeview.OnLikeListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.telritix.hookupmeet.R;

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
 * View fields are injected by xUtils from fragment_userprofile. The LoadingListener callbacks are
 * wired to the photo grid in initUI.
 */
@ContentView(R.layout.fragment_userprofile)
public class UserProfileDetailsFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    // UI components
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.XRVPhotos)
    private XRecyclerView XRVPhotos;
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;
    @ViewInject(R.id.ivVerified)
    private ImageView ivVerified;
    @ViewInject(R.id.llVerified)
    private View llVerified;

    @ViewInject(R.id.ivGold)
    private ImageView ivGold;

    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.sdvImage)
    private SimpleDraweeView sdvImage;
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;
    @ViewInject(R.id.tvGender)
    private TextView tvGender;
    @ViewInject(R.id.tvDistance)
    private TextView tvDistance;
    @ViewInject(R.id.ivLike)
    public LikeButton ivLike;
    /**
     * The toolbar copies of the buttons are treated as optional: every use of ivMessageToolbar and
     * ivLikeToolbar is null-checked first, and ivPassToolbar is used only inside such checks or
     * its own null check.
     */
    @ViewInject(R.id.ivLikeToolbar)
    LikeButton ivLikeToolbar;
    @ViewInject(R.id.ivPass)
    public LikeButton ivPass;
    @ViewInject(R.id.ivPassToolbar)
    LikeButton ivPassToolbar;

    @ViewInject(R.id.llRoot)
    private View llRoot;
    @ViewInject(R.id.tvAboutme)
    public TextView tvAboutme;
    @ViewInject(R.id.llBlocked)
    private View llBlocked;
    @ViewInject(R.id.tvAboutmeTranslate)
    public TextView tvAboutmeTranslate;
    @ViewInject(R.id.rlTranslate)
    public View rlTranslate;
    @ViewInject(R.id.tvTranslate)
    public View tvTranslate;
    @ViewInject(R.id.ivTranslate)
    public View ivTranslate;
    @ViewInject(R.id.svsTranslate)
    public SimpleViewSwitcher svsTranslate;
    @ViewInject(R.id.slRoot)
    public SmartScrollView slRoot;
    @ViewInject(R.id.ivMessage)
    ImageView ivMessage;
    @ViewInject(R.id.ivMessageToolbar)
    View ivMessageToolbar;
    @ViewInject(R.id.llItemBottom)
    public View llItemBottom;
    @ViewInject(R.id.llTopBtn)
    private View llTopBtn;
    @ViewInject(R.id.tcvProfileInfo)
    private TagCloudView tcvProfileInfo;
    @ViewInject(R.id.tvReport)
    TextView tvReport;

    /**
     * The adapter is built on the same list instance as mNearUserMediaBean, so adding to that list
     * and calling notifyDataSetChanged is how new photos reach the grid.
     */
    private NearUserPhotosAdapter mPhotoListAdapter;
    // Data
    public NearUserBean userProfileBasic;
    public String userName;
    public String userCode;
    private List<NearUserMediaBean> mNearUserMediaBean = new ArrayList<>();
    /**
     * Rebuilt from scratch by initProfileTabData each time showProfile runs, then handed to the
     * tag cloud.
     */
    public List<UserDetailBean> userDetailBeans = new ArrayList<>();
    /**
     * -1 means no list position was passed; the like and pass listeners post a BrowseEvent only
     * when this is not -1 and isSuggestPage is true.
     */
    private int browseIndex = -1;
    private int gender = 0;
    private boolean isSuggestPage = false;
    /**
     * When false, the bottom and top button bars are hidden after a successful load, whatever
     * isSuggestPage says.
     */
    public boolean showBtn = true;

    private TextView headTVBlock;
    /**
     * Handle to the pending profile request; a retry after a network error replaces it, and
     * onDestroy cancels it.
     */
    Callback.Cancelable cancelable;

    /**
     * The instance has no arguments, and onCreate calls getArguments() without a null check, so
     * the caller must call setArguments before the fragment is created.
     */
    public static UserProfileDetailsFragment getInstance() {
        return new UserProfileDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the BlockEvent subscriber below receives events
        // only between these two calls.
        EventBus.getDefault().register(this);
        // An empty or missing user code is allowed here; onViewCreated then skips the request and
        // the screen stays as initUI left it.
        userCode = getArguments().getString(IntentKeys.userProfileBasicCode);
        userName = getArguments().getString(IntentKeys.userProfileBasicName);
        browseIndex = getArguments().getInt(IntentKeys.userProfileBasicIndex, -1);
        isSuggestPage = getArguments().getBoolean(IntentKeys.selectType, false);
        showBtn = getArguments().getBoolean(IntentKeys.userProfileShowBtn, true);
        gender = getArguments().getInt(IntentKeys.userProfileBasicGender, -1);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // ivLike is guarded because onDestroy can run even if the view fields were never injected.
        if (ivLike != null) ivLike.deinit();
        // Stops an in-flight profile request before the fragment is torn down.
        if (cancelable != null) cancelable.cancel();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must come first because the success callback of loadUser calls
        // mPhotoListAdapter.setUser, and the adapter is created only in initUI.
        initUI();
        if (!TextUtils.isEmpty(userCode)) {
            loadUser();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    public void initUI() {
        // getLayoutManager is public and non-final, so a subclass can replace the grid layout
        // without touching initUI.
        ScrollGridLayoutManager layoutManager = getLayoutManager();
        XRVPhotos.setLayoutManager(layoutManager);
        XRVPhotos.setLoadingMoreEnabled(true);
        XRVPhotos.setLoadingListener(this);
        XRVPhotos.setPullRefreshEnabled(true);
        // This custom layout is what showCustom displays when the server reports the profile as
        // blocked.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);

        // At this point userProfileBasic is normally still null, so images are copied here only if
        // the field was set before the view was created.
        if (userProfileBasic != null && userProfileBasic.getRTimages() != null) {
            mNearUserMediaBean.addAll(userProfileBasic.getRTimages());
        }
        mPhotoListAdapter = new NearUserPhotosAdapter(mContext, mNearUserMediaBean);
        XRVPhotos.setAdapter(mPhotoListAdapter);

        // The indicator is placed in svsTranslate and shown while a translation of the about text
        // is pending.
        AVLoadingIndicatorView progressBar = new AVLoadingIndicatorView(mContext);
        progressBar.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        progressBar.setIndicatorId(-1);
        svsTranslate.setView(progressBar);

        // Sets 60dp icons on the main like and pass buttons; the toolbar copies get 45dp later in
        // initViewData.
        setLikeOrNoLikeSize();
    }

    public ScrollGridLayoutManager getLayoutManager() {
        return  new ScrollGridLayoutManager(2,1);
    }


    /**
     * xUtils routes clicks on these four view ids to this private method.
     */
    @Event({R.id.ivMessage , R.id.tvAboutme,R.id.ivMessageToolbar,R.id.tvReport})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ivMessage:
            case R.id.ivMessageToolbar:
                // Before the profile has loaded there is no user code, so tapping message does
                // nothing; the cast requires the hosting activity to be a BaseActivity.
                if (userProfileBasic != null && !TextUtils.isEmpty(userProfileBasic.getUsercode())) {
                    ((BaseActivity) mContext).openChat(mContext, userProfileBasic.getUsercode(), userProfileBasic.getNickname(),
                            userProfileBasic.getGender());
                }
                break;
            // Tapping the about text toggles the translation panel. When the panel opens, it shows
            // the spinner, hides the old result and starts a new translation. When it is already
            // visible, the tap only hides it.
            case R.id.tvAboutme:
                if (rlTranslate.getVisibility()== View.GONE) {
                    rlTranslate.setVisibility(View.VISIBLE);
                    svsTranslate.setVisibility(View.VISIBLE);
                    tvAboutmeTranslate.setVisibility(View.GONE);
                    ivTranslate.setVisibility(View.GONE);
                    tvTranslate.setVisibility(View.GONE);
                    Translator translator = new Translator();
                    // Each time the panel opens, a new Translator is created and a new request is
                    // sent. The callback swaps the spinner for the translated text and its icon
                    // and label.
                    translator.translate(mContext, tvAboutme.getText().toString(), new TranslateCallback() {
                        @Override
                        public void onTranslated(String transResult) {
                            tvAboutmeTranslate.setText(transResult);
                            tvAboutmeTranslate.setVisibility(View.VISIBLE);
                            svsTranslate.setVisibility(View.GONE);
                            ivTranslate.setVisibility(View.VISIBLE);
                            tvTranslate.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // The previous translation stays in tvAboutmeTranslate while hidden and is
                    // replaced the next time the panel opens.
                    rlTranslate.setVisibility(View.GONE);
                }
                break;
            case R.id.tvReport:
                final BlockDialog blockDialog = new BlockDialog(mContext, userProfileBasic.getUsercode(),1);
                blockDialog.show();
                break;
        }
    }

    /**
     * Requests the profile for userCode with the current session id and routes the answer to one
     * of three outcomes: SUCCESS binds the profile, BLOCKED shows the blocked panel, and any other
     * status shows a server error message.
     */
    private void loadUser() {
        if (!TextUtils.isEmpty(userCode)) {
            // With no logged-in user there is no session id, so the method returns quietly without
            // showing the loading state.
            if (App.getCurrentUser() == null) {
                return;
            }
            mUILoadingView.showLoading();
            cancelable = ApiClient.getUserProfile(App.getCurrentUser().getSessionid(), userCode, new ResultCallback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean result) {
                    if (result.getStatus() == ResponseCode.SUCCESS) {
                        llBlocked.setVisibility(View.GONE);
                        llRoot.setVisibility(View.VISIBLE);
                        // Button visibility rules: if showBtn is false, both button bars are
                        // hidden. On the suggest page, pass and like show and message hides.
                        // Anywhere else, message and like show and pass hides. The toolbar copies
                        // follow the same rules when present.
                        if (showBtn) {
                            if (isSuggestPage) {
                                ivMessage.setVisibility(View.GONE);
                                ivPass.setVisibility(View.VISIBLE);
                                ivLike.setVisibility(View.VISIBLE);
                                if (ivMessageToolbar != null) {
                                    ivMessageToolbar.setVisibility(View.GONE);
                                    ivPassToolbar.setVisibility(View.VISIBLE);
                                    ivLikeToolbar.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ivMessage.setVisibility(View.VISIBLE);
                                ivPass.setVisibility(View.GONE);
                                ivLike.setVisibility(View.VISIBLE);
                                if (ivMessageToolbar != null) {
                                    ivMessageToolbar.setVisibility(View.VISIBLE);
                                    ivPassToolbar.setVisibility(View.GONE);
                                    ivLikeToolbar.setVisibility(View.VISIBLE);
                                }
                            }
                            llItemBottom.setVisibility(View.VISIBLE);
                            if (llTopBtn != null) llTopBtn.setVisibility(View.VISIBLE);
                        } else {
                            llItemBottom.setVisibility(View.GONE);
                            if (llTopBtn != null) llTopBtn.setVisibility(View.GONE);
                        }
                        // setUser runs even if parsing yields null, but initViewData runs only for
                        // a non-null bean; loadSuccess is called in both cases.
                        userProfileBasic = JSON.parseObject(result.getResult(), NearUserBean.class);
                        mPhotoListAdapter.setUser(userProfileBasic);
                        if (userProfileBasic != null) {
                            initViewData();
                        }
                        loadSuccess();
                    } else if (result.getStatus() == ResponseCode.BLOCKED) {
                        // The blocked case swaps the profile body for the blocked panel and the
                        // loading view's custom layout; nothing from the response is parsed.
                        mUILoadingView.showCustom();
                        llBlocked.setVisibility(View.VISIBLE);
                        llRoot.setVisibility(View.GONE);
                    } else {
                        ((BaseActivity) mContext).ShowSerErrorTopMsg(result.getStatus());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The retry calls loadUser again, which issues a fresh request and overwrites
                    // cancelable.
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUser();
                        }
                    });
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
    /**
     * An empty hook that subclasses can override; it runs after each successful response, after
     * the views have been bound.
     */
    public void loadSuccess(){}

    /**
     * Builds the tag list by converting each of ten profile attributes to a string and looking up
     * its display text through TemplateLoader under a fixed template id. An attribute whose lookup
     * returns empty text is skipped, so tags appear in code order with gaps removed. Example: if
     * only the height and smoker lookups return text, the list holds two beans, height then
     * smoker. userProfileBasic must be non-null.
     */
    public void initProfileTabData() {
        userDetailBeans.clear();
        String value;

        value = TemplateLoader.getTemplateValue(1019, userProfileBasic.getWant()+"");
        if (!TextUtils.isEmpty(value)) {
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_want);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1002, userProfileBasic.getHeight()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_height_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1021, userProfileBasic.getBodytype()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_bodytype_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1026, userProfileBasic.getEyecolor()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_eyes_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1027, userProfileBasic.getHaircolor()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_hair_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1017, userProfileBasic.getEthnicity()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_ethnicity_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1016, userProfileBasic.getSmoker()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_smoking_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1020, userProfileBasic.getDrinking()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_drinking_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1022, userProfileBasic.getMarital()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_marital_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }

        value = TemplateLoader.getTemplateValue(1015, userProfileBasic.getSexual()+"");
        if (!TextUtils.isEmpty(value)){
            UserDetailBean bean = new UserDetailBean();
            bean.setImage(R.drawable.icon_profile_sexualorientation_s);
            bean.setText(value);
            userDetailBeans.add(bean);
        }
    }
    /**
     * Runs only with a non-null userProfileBasic, after a successful load. It records the visit,
     * binds every header and profile view, installs the like and pass listeners, and hands off to
     * showProfile last.
     */
    private void initViewData() {

        // The visit is recorded through the browse queue, which BrowserService uploads.
        HashMap<byte[], Long> browseQueue = BrowseQueue.getInstance().getQueue();
        // The queue is a shared singleton map, so the insert is done while holding its lock.
        synchronized (browseQueue) {
            // Each call makes a new byte array key, and HashMap compares arrays by identity, so
            // repeat visits to the same user add separate entries instead of updating one.
            browseQueue.put(userCode.getBytes(), System.currentTimeMillis());
        }
        // The intent carries no extras, so the work for the service is whatever sits in the queue
        // filled above.
        JobIntentService.enqueueWork(mContext, BrowserService.class, 99990, new Intent());
        FrescoImageLoader.loadAvatar(sdvImage, userProfileBasic.getHeadimage(), userProfileBasic.getGender());
        // Tapping the avatar opens a gallery starting at index 0. The list holds the avatar first,
        // then each media URL. Media of type 6 whose canmedia is not 2 get an "x" query of
        // "fuzzyimage", with "norequest" appended when isrequest is not 1. Example: avatar H and
        // one such media U with isrequest 0 give [H, U?x=fuzzyimagenorequest].
        sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNearUserMediaBean == null) {
                    return;
                }
                List<String> imageUrls = new ArrayList<>();
                if (userProfileBasic != null) {
                    imageUrls.add(userProfileBasic.getHeadimage());
                }
                for (int k = 0; k < mNearUserMediaBean.size(); k++) {
                    if (mNearUserMediaBean.get(k).getMediatype() == 6 && mNearUserMediaBean.get(k).getCanmedia() != 2) {
                        String fuzzyCode = "fuzzyimage";
                        if (userProfileBasic.getIsrequest() != 1) {
                            fuzzyCode += "norequest";
                        }
                        imageUrls.add(mNearUserMediaBean.get(k).getUrl() + "?x=" + fuzzyCode);
                    } else {
                        imageUrls.add(mNearUserMediaBean.get(k).getUrl());
                    }
                }
                if (imageUrls.size() > 0) {
                    AppUtils.showImages(mContext, 0, imageUrls , userProfileBasic.getUsercode());
                }
            }
        });

        // City and state each carry a trailing comma. The country is left out when it is empty or
        // equals the viewer's country, ignoring case. Example: city Austin, state TX and the
        // viewer's own country give "Austin, TX, " before trimming.
        String userCity = "", userState = "", userCountry = "";
        userCity = TextUtils.isEmpty(userProfileBasic.getCity()) ? "" : userProfileBasic.getCity() + ",";
        userState = TextUtils.isEmpty(userProfileBasic.getState()) ? "" : userProfileBasic.getState() + ",";
        userCountry = TextUtils.isEmpty(userProfileBasic.getCountry()) || userProfileBasic.getCountry().equalsIgnoreCase(App.getCurrentUser().getCountry()) ? "" : (TextUtils.isEmpty(userProfileBasic.getCountry()) ? "" : userProfileBasic.getCountry());
        String strAddress = userCity + " " + userState + " " + userCountry;
        strAddress = CommaListUtils.trimTrailingSeparators(strAddress);
        // The address view is hidden when nothing remains after trimming.
        if (TextUtils.isEmpty(strAddress)) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setText(strAddress);
            tvAddress.setVisibility(View.VISIBLE);
        }

        // The gender label comes from the same TemplateLoader lookup scheme as the profile tags,
        // under its own template id.
        String genderValue = TemplateLoader.getTemplateValue(1001, userProfileBasic.getGender() + "");
        tvGender.setText(genderValue);

        tvAge.setText("" + userProfileBasic.getAge());

        String distance = LocationUtils.distanceLabel(App.getCurrentUser().getLongitude(), App.getCurrentUser().getLatitude(), userProfileBasic.getLongitude(), userProfileBasic.getLatitude());

        // The distance label stays hidden in both cases
        if (!TextUtils.isEmpty(distance)) {
            tvDistance.setText(distance);
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setVisibility(View.GONE);
        }

        // Only an isgold value of 1 shows the gold icon and colours the name and age gold; any
        // other value uses white.
        if (userProfileBasic.getIsgold() == 1) {
            ivGold.setVisibility(View.VISIBLE);
            tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
            tvAge.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
        } else {
            ivGold.setVisibility(View.GONE);
            tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.white));
            tvAge.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.white));
        }

        tvUsername.setText(userProfileBasic.getNickname() + ",");

        if (llVerified != null) {
            // Only verifystate 2 shows the verified icon and row. The null check on llVerified
            // also guards ivVerified, which is not checked itself.
            switch (userProfileBasic.getVerifystate()) {
                case 2:
                    ivVerified.setVisibility(View.VISIBLE);
                    llVerified.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivVerified.setVisibility(View.GONE);
                    llVerified.setVisibility(View.GONE);
                    break;
            }
        }

        // Long about text is collapsed to six lines by ExpandableText; with no text the view is
        // hidden, and its translate tap is then unreachable.
        if (!TextUtils.isEmpty(userProfileBasic.getAboutme())) {
            ExpandableText expandableText = new ExpandableText(App.getInstance(), tvAboutme, userProfileBasic.getAboutme());
            expandableText.setMaxLines(6);
            expandableText.apply();
            tvAboutme.setVisibility(View.VISIBLE);
        } else {
            tvAboutme.setVisibility(View.GONE);
        }

        // Shared by the main and toolbar like buttons. A like starts the like request, sets mylike
        // to 1 locally and marks both buttons as liked and disabled, so the user cannot like
        // twice. unLiked does nothing.
        OnLikeListener likeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                ServiceLauncher.startLikeWithRemark(3, userProfileBasic.getUsercode(),
                        userProfileBasic.getNickname(), userProfileBasic.getHeadimage(), userProfileBasic.getGender());

                userProfileBasic.setMylike(1);
                ivLike.setLiked(userProfileBasic.getMylike() == 1);
                ivLike.setEnabled(userProfileBasic.getMylike() == 0);
                if (ivLikeToolbar != null) {
                    ivLikeToolbar.setLiked(userProfileBasic.getMylike() == 1);
                    ivLikeToolbar.setEnabled(userProfileBasic.getMylike() == 0);
                }
                if (browseIndex != -1 && isSuggestPage) {
                    EventBus.getDefault().post(new BrowseEvent(browseIndex, 3));
                }
            }
            @Override
            public void unLiked(LikeButton likeButton) {
            }
        };
        // Initial state: a mylike of 1 shows the button as liked and disables it, and 0 leaves it
        // unliked and enabled. Any other value shows it unliked and disabled.
        ivLike.setLiked(userProfileBasic.getMylike() == 1);
        ivLike.setEnabled(userProfileBasic.getMylike() == 0);
        ivLike.setOnLikeListener(likeListener);

        if (ivLikeToolbar != null) {
            ivLikeToolbar.setIconSizeDp(45);
            ivLikeToolbar.setLiked(userProfileBasic.getMylike() == 1);
            ivLikeToolbar.setEnabled(userProfileBasic.getMylike() == 0);
            ivLikeToolbar.setOnLikeListener(likeListener);
        }

        // Shared by both pass buttons. A pass starts the like request with a different type than
        // the like button and disables only the main pass button; the toolbar copy stays enabled.
        OnLikeListener noLikeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                ServiceLauncher.startLike(5, userProfileBasic.getUsercode(),
                        userProfileBasic.getHeadimage(), userProfileBasic.getGender());

                ivPass.setEnabled(false);
                if (browseIndex != -1 && isSuggestPage) {
                    EventBus.getDefault().post(new BrowseEvent(browseIndex, 5));
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        };

        ivPass.setOnLikeListener(noLikeListener);
        if (ivPassToolbar != null) {
            ivPassToolbar.setIconSizeDp(45);
            ivPassToolbar.setOnLikeListener(noLikeListener);
        }

        // Called last so that the loading view switches to content only after every field above
        // has been bound.
        showProfile();

    }

    /**
     * Delivered on the main thread; it only updates the byblocked flag on the loaded bean and does
     * not refresh any view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(BlockEvent blockEvent) {
        if (blockEvent != null && userProfileBasic != null) {
            userProfileBasic.setByblocked(blockEvent.isBlocked());
        }
    }

    public void setLikeOrNoLikeSize() {
        ivPass.setIconSizeDp(60);
        ivLike.setIconSizeDp(60);
    }

    /**
     * Rebuilds and shows the tags, then appends the profile's images to the shared photo list and
     * refreshes the grid. Any images copied in initUI are still in that list. The loading view
     * switches to content even when there are no images.
     */
    public void showProfile(){
        initProfileTabData();
        tcvProfileInfo.setTags(userDetailBeans);
        if (userProfileBasic != null && userProfileBasic.getRTimages() != null && userProfileBasic.getRTimages().size() > 0) {
            mNearUserMediaBean.addAll(userProfileBasic.getRTimages());
            mPhotoListAdapter.notifyDataSetChanged();
        }
        mUILoadingView.showContent();
    }
}
