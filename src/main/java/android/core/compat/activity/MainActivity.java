/*
 * Hosts four fragments in a pager that changes page through a bottom tab bar, and switches toolbar
 * buttons and titles to match the page shown. EventBus handlers, registered in onCreate and
 * removed in onDestroy, close the activity, jump to a page, show a match dialog and refresh unread
 * badges. Badge counts come from App's static counters and the local AreaDataSource. On each
 * resume the activity applies a pending page, refreshes badges, acts on push extras from the
 * current intent and may show an improve-profile dialog. A picked image goes to cropping and then
 * upload, after which a CancelEvent closes the upload dialog.
 */
package android.core.compat.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.ResultCallback;
import android.core.compat.app.BaseFragment;
import android.core.compat.event.listener.IntCallback;
import android.core.compat.event.listener.TabsCallback;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.CancelEvent;
import android.core.compat.event.MatchEvent;
import android.core.compat.event.MessageEvent;
import android.core.compat.event.PositionEvent;
import android.core.compat.event.SyncEvent;
import android.core.compat.event.TagEvent;
import android.core.compat.event.TitleProvider;
import android.core.compat.dialog.ImproveInfoDialog;
import android.core.compat.dialog.MatchDialog;
import android.core.compat.dialog.UploadPhotoDialog;
import android.core.compat.fragment.ConnectionFragment;
import android.core.compat.fragment.HomeFragment;
import android.core.compat.fragment.MomentsFragment;
import android.core.compat.fragment.MyProfileFragment;
import android.core.compat.popup.PostMomentPopup;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.network.NetworkMonitor;
import android.core.compat.util.network.NetworkState;
import android.core.compat.view.NoScrollViewPager;
import android.core.compat.widget.tablayout.CommonTabLayout;
import android.core.compat.widget.tablayout.entity.TabEntity;
import android.core.compat.widget.tablayout.listener.CustomTabEntity;
import android.core.compat.widget.tablayout.listener.OnTabSelectListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.clBottom)
    public View clBottom;

    public ImproveInfoDialog improveInfoDialog;

    /**
     * Mirrors the pager page last selected (0 to 3); EditFilter passes it so the filter page knows
     * which tab it filters for.
     */
    public int currentTabIndex = 0;

    @ViewInject(R.id.vpContent)
    public NoScrollViewPager vpContent;

    /**
     * Order is fixed: index 0 home, 1 moments, 2 connections, 3 profile. Tab positions, the badge
     * indexes 1, 2 and 3, and the branches in onPageSelected all rely on it.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] titles;
    @ViewInject(R.id.ctlTabBottom)
    private CommonTabLayout ctlTabBottom;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Both icon arrays are indexed by tab position and must have at least as many entries as
     * R.array.main_fragment, or initView throws ArrayIndexOutOfBoundsException.
     */
    private int[] mIconUnselectIds = {
            R.drawable.icon_homepage_normal, R.drawable.icon_moments_normal,
            R.drawable.icon_message_normal, R.drawable.icon_myprofile_normal
    };
    private int[] mIconSelectIds = {
            R.drawable.icon_homepage, R.drawable.icon_moments,
            R.drawable.icon_message, R.drawable.icon_myprofile
    };

    @ViewInject(R.id.include_toolbar)
    private View include_banner;

    /**
     * A value of -1 means no page is waiting; any other value is applied and reset by
     * onResumeActivity.
     */
    public int pendingTabIndex = -1;
    public TabPagerAdapter mFragmentAdapter;
    public AreaDataSource dbDao = new AreaDataSource();
    public PostMomentPopup postMomentPopup;
    public UploadPhotoDialog uploadDialog;

    /**
     * The inner pagers and their titles arrive through the fragment callbacks in initView and stay
     * null until then; TopTitles and TopPage are not assigned in this class.
     */
    public String[] HomeTitles;
    public ViewPager HomePage;
    public String[] TopTitles;
    public ViewPager TopPage;
    public String[] MessageTitles;
    public ViewPager MessagePage;

    /**
     * Holds push extras between the two steps of pushStart and is set back to null at its end.
     */
    private Bundle bundle = null;
    private float oldMyproAlpha = 0.0F;
    private float oldMomentAlpha = 0.0F;
    /**
     * Last bottom tab view the user tapped; it anchors the post-moment popup, so a page change
     * made by code alone, before any tap, shows no popup.
     */
    private View tabView;

    /**
     * One handler for five toolbar ids: Contact and Filter open pages by name through openPage,
     * and the other three start activities directly.
     */
    @Event({ R.id.toolbar_rl_contact, R.id.toolbar_rl_feedback, R.id.toolbar_rl_left_filter, R.id.toolbar_rl_notice, R.id.toolbar_rl_setting })
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_left_filter:
                EditFilter();
                break;
            case R.id.toolbar_rl_notice:
                startActivity(new Intent(MainActivity.this, MyMomentsNoticeActivity.class));
                break;
            case R.id.toolbar_rl_feedback:
                startActivity(new Intent(MainActivity.this, FeedbackListActivity.class));
                break;
            case R.id.toolbar_rl_contact:
                openPage("Contact");
                break;
            case R.id.toolbar_rl_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
        }
    }

    public void EditFilter() {
        Bundle bundle = new Bundle();
        bundle.putInt(IntentKeys.inputType, currentTabIndex);
        openPage("Filter", bundle);
    }

    /**
     * Finishes only when the event value is "all" or this class's full name, so one event can
     * close every listening screen or just this one.
     */
    @Subscribe
    public void OnCloseEvent(MessageEvent event) {
        if (event != null && (event.getValue().equals("all") || MainActivity.class.getName().equals(event.getValue())))
            this.finish();
    }

    /**
     * The same MatchEvent also reaches OnShowMatch; this handler only refreshes the badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMatchShowDialogEvent(MatchEvent event) {
        OnRefreshRedPointEvent(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushMessageEvent(TitleProvider provider) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshRedPointEvent(TagEvent event) {
        RefreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowMatch(MatchEvent event) {
        // Returns early so no dialog is shown over an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        MatchDialog matchDialog = new MatchDialog(mContext, event.getUserCode(), event.getUserName(), event.getUserAvatar(), event.getGender());
        Window window = matchDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.match_dialog_animation);
        matchDialog.show();
        // The listener is set after show() but still runs, since dismissal happens later; closing
        // the match dialog opens the rate-us dialog.
        matchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LocationUtils.showRateUsDialog(mContext);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowUpdateNewVersionEvent(SyncEvent event) {
        LoadUpdateVersion(false);
    }

    /**
     * The field is set and cleared within this call, so onResumeActivity never sees a value from
     * here.
     */
    @Subscribe
    public void OnShowViewEvent(PositionEvent event) {
        pendingTabIndex = event.getPosition();
        vpContent.setCurrentItem(pendingTabIndex);
        pendingTabIndex = -1;
    }

    public void RefreshMessageRedPoint() {
        // The total adds the local unread count to App's message, visitor and like counters; for
        // example 3 + 1 + 0 + 2 gives 6 on the tab 2 badge, and 0 hides it. The sum is taken on
        // the caller's thread, and only the view update goes to the UI thread.
        final int unreadCount = dbDao.getUnreadCount() + (App.unreadMessageCount + App.unreadVisitorCount + App.unreadLikeCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unreadCount > 0) {
                    ctlTabBottom.showMsg(2, unreadCount);
                } else {
                    ctlTabBottom.hideMsg(2);
                }
            }
        });
    }

    /**
     * Badge labels in the toolbar cap at "99+" (150 gives "99+", 42 gives "42"), while tab badges
     * get the raw count.
     */
    public void RefreshRedPoint() {
        String strNum = "";
        RefreshMessageRedPoint();
        if (App.unreadNoticeCount > 0) {
            int number = App.unreadNoticeCount;
            if (number > 99)
                strNum = "99+";
            else
                strNum += App.unreadNoticeCount + "";
            tvMtNoticeNum.setText(strNum);
            tvMtNoticeNum.setVisibility(View.VISIBLE);
            ctlTabBottom.showMsg(1, App.unreadNoticeCount);
        } else {
            tvMtNoticeNum.setVisibility(View.GONE);
            ctlTabBottom.hideMsg(1);
        }
        // The profile tab badge shows profile notices plus feedback, for example 2 + 3 shows 5.
        if ((App.profileNoticeCount + App.unreadFeedbackCount) > 0) {
            ctlTabBottom.showMsg(3, (App.profileNoticeCount + App.unreadFeedbackCount));
        }
        if (App.unreadFeedbackCount > 0) {
            int number = App.unreadFeedbackCount;
            if (number > 99)
                strNum = "99+";
            else
                strNum = App.unreadFeedbackCount + "";
            toolbar_rl_feedback_lunread_msg_number.setText(strNum);
            toolbar_rl_feedback_lunread_msg_number.setVisibility(View.VISIBLE);
        } else
            toolbar_rl_feedback_lunread_msg_number.setVisibility(View.GONE);
    }

    /**
     * Order matters: tab entities and fragments must exist before the adapter and tab data are
     * set, and the listeners must be attached before the first setCurrentItem.
     */
    protected void initView() {
        if (AppPrefs.isShowPostMomentTip()) {
            postMomentPopup = new PostMomentPopup(mContext);
        }
        uploadDialog = new UploadPhotoDialog(mContext);
        titles = mContext.getResources().getStringArray(R.array.main_fragment);
        // One icon-only tab (empty text) is added per title.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity("", mIconSelectIds[i], mIconUnselectIds[i]));
        }
        fragments.add(HomeFragment.getInstance().addInitViewPager(new TabsCallback() {
            @Override
            public void onTabsLoaded(ViewPager tabs, String[] titles) {
                HomePage = tabs;
                HomeTitles = titles;
                // The pager builds this page within a layout pass: the toolbar's tabs are set after it.
                vpContent.post(new Runnable() {
                    @Override
                    public void run() {
                        setHomeTitle();
                    }
                });
            }
        }));
        fragments.add(MomentsFragment.getInstance(null));
        // These pages and titles are only stored here; setMessageTitle uses them when page 2 is
        // selected.
        fragments.add(ConnectionFragment.getInstance().addInitViewPager(new TabsCallback() {
            @Override
            public void onTabsLoaded(ViewPager tabs, String[] titles) {
                MessagePage = tabs;
                MessageTitles = titles;
            }
        }));
        fragments.add(MyProfileFragment.getInstance());

        mFragmentAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        vpContent.setAdapter(mFragmentAdapter);
        ctlTabBottom.setTabData(mTabEntities);
        ctlTabBottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                tabView = view;
                vpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(View view, int position) {
                // Tapping the moments tab while it is already selected opens the post-moment
                // screen.
                if (position == 1) {
                    startActivity(new Intent(MainActivity.this, PostMomentActivity.class));
                }
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // hideAllTitle clears the toolbar first, and each branch then shows only what its
                // page needs.
                currentTabIndex = position;
                ctlTabBottom.setCurrentTab(position);
                hideAllTitle();
                if (position == 0) {
                    setHomeTitle();
                    showTabTitle();
                    // On home, the filter button shows only while home's inner pager is on item 1;
                    // INVISIBLE keeps the right filter's space without drawing it.
                    if (fragments.get(0) instanceof HomeFragment) {
                        toolbar_rl_left_filter.setVisibility(View.GONE);
                        toolbar_rl_right_filter.setVisibility(View.GONE);
                        if (((HomeFragment) fragments.get(0)).getCurrentItem() == 1) {
                            toolbar_rl_left_filter.setVisibility(View.VISIBLE);
                            toolbar_rl_right_filter.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (position == 1) {
                    toolbar_rl_left_filter.setVisibility(View.VISIBLE);
                    toolbar_rl_notice.setVisibility(View.VISIBLE);
                    // The popup shows only if it was created at startup, is not already showing,
                    // has an anchor tab, and the preference still asks for it.
                    if (postMomentPopup != null && !postMomentPopup.isShowing() && tabView != null && AppPrefs.isShowPostMomentTip()) {
                        postMomentPopup.showAboveAnchor(tabView);
                    }
                    setToolbarTitle(R.string.moments);
                } else if (position == 2) {
                    setMessageTitle();
                    showTabTitle();
                    toolbar_rl_back.setVisibility(View.INVISIBLE);
                    toolbar_rl_contact.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    toolbar_rl_feedback.setVisibility(View.VISIBLE);
                    toolbar_rl_setting.setVisibility(View.VISIBLE);
                    setToolbarTitle(R.string.profile);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With four pages, a limit of 4 keeps every fragment alive while the user switches tabs.
        vpContent.setOffscreenPageLimit(4);
        vpContent.setCurrentItem(0);
        vpContent.setNoScroll(true);
        showTabTitle();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled pick, is passed to
        // handleCropError.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK) {
                // A pick sends the first chosen item's local path to cropping; an empty or null
                // result shows an error instead.
                List<MediaEntity> resultList = Phoenix.result(data);
                if (resultList != null && resultList.size() > 0) {
                    Uri imageUri = Uri.parse(resultList.get(0).getLocalPath());
                    startCropActivity(imageUri);
                } else {
                    showErrorMsg(R.string.system_imageload_error);
                }
            } else if (requestCode == REQUEST_CROP) {
                // The cropped image is uploaded with type 4, and the callback posts CancelEvent so
                // onUploadHeadImageEvent closes the upload dialog.
                uploadFileToService(data, 4, new ResultCallback() {

                    @Override
                    public void onResult(String imagePath) {
                        EventBus.getDefault().post(new CancelEvent());
                    }
                });
            }
        } else {
            handleCropError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A double press exits: the first press shows a toast and records the time, and a second
        // press within 2000 ms finishes. For example, presses at 10000 and 11500 ms differ by
        // 1500, so the activity finishes. Because exitTime starts at 0, the first press always
        // shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(mContext, R.string.exitapp, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNetWorkStateChange(NetworkState state) {
        LogUtil.i("onNetWorkStateChange >>> :" + state.name());
        // Any state other than NONE, compared by name, starts the IM login with 1.
        if (!NetworkState.NONE.name().equals(state.name())) {
            ServiceLauncher.startImLogin(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are handled at once, and pushStart also clears the extras of the
        // intent returned by getIntent.
        super.onNewIntent(intent);
        pushStart(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivity();
    }

    /**
     * Steps run in this order: pending page, message badge, push extras, improve-info dialog, then
     * a full badge refresh.
     */
    public void onResumeActivity() {
        if (pendingTabIndex != -1) {
            vpContent.setCurrentItem(pendingTabIndex);
            pendingTabIndex = -1;
        }
        RefreshMessageRedPoint();
        pushStart(getIntent());

        String aboutMe = null;

        // The newer about-me text is used, falling back to the older one when the newer is empty.
        if (App.getCurrentUser() != null && TextUtils.isEmpty(App.getCurrentUser().getNewaboutme())) {
            aboutMe = App.getCurrentUser().getAboutme();
        } else if (App.getCurrentUser() != null) {
            aboutMe = App.getCurrentUser().getNewaboutme();
        }

        // The dialog is offered when the preference allows it and the user has any field still at
        // 0 or an empty about text. The safe-sex and HIV-test checks count only when their feature
        // booleans are true.
        if (AppPrefs.isShowImproveInfo() && App.getCurrentUser() != null &&
                (App.getCurrentUser().getHeight() == 0
                        || (getResources().getBoolean(R.bool.features_add_safe_sex) && App.getCurrentUser().getSafesex() == 0)
                        || (getResources().getBoolean(R.bool.features_add_hiv_test) && App.getCurrentUser().getHivtest() == 0)
                        || App.getCurrentUser().getSmoker() == 0
                        || App.getCurrentUser().getEthnicity() == 0
                        || App.getCurrentUser().getDrinking() == 0
                        || App.getCurrentUser().getBodytype() == 0
                        || App.getCurrentUser().getMarital() == 0
                        || App.getCurrentUser().getEyecolor() == 0
                        || App.getCurrentUser().getHaircolor() == 0
                        || TextUtils.isEmpty(aboutMe))) {
            improveInfoDialog = new ImproveInfoDialog(-1);
            improveInfoDialog.show(getSupportFragmentManager(), "");
            AppPrefs.setImproveInfoShown();
        }

        OnRefreshRedPointEvent(null);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Registration with NetworkMonitor is paired with the removal in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NetworkMonitor.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkMonitor.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadImageEvent(CancelEvent event) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    public long exitTime = 0;

    /**
     * Extras come from the given intent unless bundle is already set, and pushWork acts on them.
     * The activity's current intent is then emptied so a later onResume does not repeat the same
     * push.
     */
    protected void pushStart(Intent intent) {
        // push work
        if (intent != null && bundle == null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            pushWork(bundle);
        }
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().clear();
            getIntent().putExtras(new Bundle());
            getIntent().replaceExtras(new Bundle());
        }
        bundle = null;
    }

    /**
     * Only type "18" acts, opening online chat with the sender's details and call parameters;
     * other types and a missing type do nothing. Missing int keys read as 0 through Bundle.getInt.
     */
    public void pushWork(Bundle bundle) {
        String type = bundle.getString("type");

        if (!TextUtils.isEmpty(type) && type.equals("18")) {
            String userCode = bundle.getString("usercode");
            String userName = bundle.getString("username");
            String imageUrl = bundle.getString("imageurl");
            String userSign = bundle.getString("call_usernsign");
            int appId = bundle.getInt("call_appid");
            int roomId = bundle.getInt("call_roomid");
            OnlineChatActivity.openOnlineChatIn(MainActivity.this, userCode, userName, imageUrl, roomId, appId, userSign);
        }
    }

    /**
     * The callback gets the inner pager's item: item 1 shows the left filter and reserves the
     * right filter's space, and any other item hides both.
     */
    public void setHomeTitle() {
        setTabTitle(HomePage, HomeTitles, new IntCallback() {
            @Override
            public void onValue(int item) {
                toolbar_rl_left_filter.setVisibility(View.GONE);
                toolbar_rl_right_filter.setVisibility(View.GONE);
                if (item == 1) {
                    toolbar_rl_left_filter.setVisibility(View.VISIBLE);
                    toolbar_rl_right_filter.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The argument is a color resource id resolved through ContextCompat, and nothing is done
     * while the view is unbound.
     */
    public void setMainBottomColor(int color) {
        if (clBottom != null)
            clBottom.setBackgroundColor(ContextCompat.getColor(mContext, color));
    }

    public void setMainTabBottomColor(int color) {
        if (ctlTabBottom != null)
            ctlTabBottom.setBackgroundColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * For any inner item, the back button stays hidden and the contact button stays shown.
     */
    public void setMessageTitle() {
        setTabTitle(MessagePage, MessageTitles, new IntCallback() {
            @Override
            public void onValue(int item) {
                toolbar_rl_back.setVisibility(View.INVISIBLE);
                toolbar_rl_contact.setVisibility(View.VISIBLE);
            }
        });
    }
}
