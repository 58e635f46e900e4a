package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.VersionRecordBean;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.IntentKeys;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.event.MessageEvent;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.AppUtils;
import android.core.compat.util.LocationUtils;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kyleduo.switchbutton.SwitchButton;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    /**
     * Sets each switch's starting state before its listener is attached, so those first setChecked
     * calls cannot trigger a save or sync. The hookup row is shown only when the
     * features_add_hookup resource is true.
     */
    private void InitView() {

        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        // The installed version name is the default. The block below may replace it with a newer
        // one.
        act_set_tv_versioncode.setText(AppUtils.getVersionName(this));

        if (getResources().getBoolean(R.bool.features_add_hookup)) {
            llHookup.setVisibility(View.VISIBLE);
        } else {
            llHookup.setVisibility(View.GONE);
        }
        
        // The stored record is JSON parsed into VersionRecordBean. For example, a stored code of
        // 12 against an installed code of 10 shows the stored name and the new-version marker; an
        // equal or lower code leaves the installed name showing.
        String version = AppPrefs.getVersionRecord();
        if (!TextUtils.isEmpty(version)) {
            VersionRecordBean versionRecordBean = JSON.parseObject(version, VersionRecordBean.class);
            if (versionRecordBean.getCode() > AppUtils.getVersionCode(this)) {
                act_set_tv_versioncode.setText(versionRecordBean.getName());
                act_set_tv_new_version.setVisibility(View.VISIBLE);
            }
        }

        // The switch is on only when anymessage is 2. Any other value shows it off.
        if (App.getCurrentUser().getAnymessage() == 2) {
            sbOnlyGoldMessage.setChecked(true);
        } else {
            sbOnlyGoldMessage.setChecked(false);
        }

        // Maps the switch to anymessage: on stores 2 and off stores 1. Every toggle saves and
        // syncs, even if the value is unchanged.
        sbOnlyGoldMessage.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    App.getCurrentUser().setAnymessage(2);
                } else {
                    App.getCurrentUser().setAnymessage(1);
                }
                App.saveCurrentUser();
                ServiceLauncher.startSyncUserInfo(0);
            }
        });


        // With the online call feature, a stored ishookup of 1 shows as on only if overlays may be
        // drawn. Without it, the switch simply mirrors ishookup == 1.
        if (getResources().getBoolean(R.bool.features_add_online_call)) {
            checkHookup();
        } else {
            if (App.getCurrentUser().getIshookup() == 1) {
                sbHookup.setChecked(true);
            } else {
                sbHookup.setChecked(false);
            }
        }

        // A one-element array so the anonymous listener can change it. It holds the ishookup value
        // that was last saved, starting from the value at screen creation.
        final int[] hookupState = {App.getCurrentUser().getIshookup()};

        // Switching on sets ishookup to 1 and switching off sets it to 2; the online call path is
        // handled separately inside the dialog callback.
        sbHookup.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (getResources().getBoolean(R.bool.features_add_online_call)) {
                        // With the online call feature, switching on goes through the overlay
                        // permission dialog. ishookup becomes 1 only when the dialog reports true;
                        // otherwise the switch is turned back off. The return skips the shared
                        // change check below, so this path updates hookupState itself.
                        new PermissionRequestDialog(mContext, new BooleanCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    App.getCurrentUser().setIshookup(1);
                                    App.saveCurrentUser();
                                    ServiceLauncher.startSyncUserInfo(0);
                                    hookupState[0] = 1;
                                } else {
                                    sbHookup.setChecked(false);
                                }
                            }
                        }, App.getInstance().getOverlayPermissions()).show();
                        return;
                    } else {
                        App.getCurrentUser().setIshookup(1);
                    }

                } else {
                    App.getCurrentUser().setIshookup(2);
                }
                // Saves and syncs only when the new value differs from the last saved one. For
                // example, with hookupState 2, switching on without the online call feature sets
                // 1, differs, saves, syncs and records 1. A repeated off with state 2 does
                // nothing.
                if (hookupState[0] != App.getCurrentUser().getIshookup()) {
                    App.saveCurrentUser();
                    ServiceLauncher.startSyncUserInfo(0);
                    hookupState[0] = App.getCurrentUser().getIshookup();
                }
            }
        });
    }

    /**
     * Shows the switch on only when ishookup is 1 and Settings.canDrawOverlays is true. A user
     * with ishookup 1 but no overlay permission therefore sees it off, while the stored value is
     * left as it is.
     */
    private void checkHookup() {
        if (App.getCurrentUser().getIshookup() == 1) {
            if (Settings.canDrawOverlays(mContext)) {
                sbHookup.setChecked(true);
            } else {
                sbHookup.setChecked(false);
            }
        } else {
            sbHookup.setChecked(false);
        }
    }


    @Event({R.id.att_set_ll_notice, R.id.att_set_ll_version, R.id.att_about_btn_sim_gps, R.id.att_about_tv_copyright,
            R.id.toolbar_rl_back, R.id.att_about_privacy, R.id.att_about_terms_service,
            R.id.att_set_ll_feedback, R.id.att_set_ll_rate_us, R.id.att_set_ll_change_email, R.id.att_set_ll_change_password,
            R.id.att_set_ll_disable, R.id.att_set_ll_logout, R.id.llBlockedList})
    private void OnClick(final View v) {

        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.llBlockedList:
                Intent blockedListIntent = new Intent(SettingActivity.this, BlockedListActivity.class);
                startActivity(blockedListIntent);
                break;
            case R.id.att_set_ll_version:
                LoadUpdateVersion(true);
                break;

            case R.id.att_set_ll_change_email://点击修改邮箱
                Intent changeEmailIntent = new Intent(SettingActivity.this, ChangeEmailActivity.class);
                startActivity(changeEmailIntent);
                break;

            case R.id.att_set_ll_change_password://点击修改密码
                Intent changePasswordIntent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;

            case R.id.att_set_ll_notice:
                startActivity(new Intent(SettingActivity.this, NotificationActivity.class));
                break;

            case R.id.att_set_ll_rate_us:
                LocationUtils.showRateUsDialog(mContext);
                break;

            case R.id.att_set_ll_disable:
                Intent disableIntent = new Intent(SettingActivity.this, DisableActivity.class);
                startActivity(disableIntent);
                break;

            case R.id.att_set_ll_logout:
                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                dialog.setContentText(R.string.logout_context);
                dialog.setCancelText(R.string.dialog_cancel);
                dialog.setConfirmText(R.string.logout_t);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The sync and load services are stopped before prefs are cleared, so they
                        // do not keep working on the old session. Splash is opened before
                        // App.logout() and the data clearing, and this screen finishes last. The
                        // MessageEvent carrying MainActivity's class name is posted so subscribers
                        // matching that name can react.
                        ServiceLauncher.stopSyncUserInfo();
                        ServiceLauncher.stopLoadData();
                        AppPrefs.clearAllPrefs();
                        ServiceLauncher.startImLogin(0);
                        openPage("Splash");
                        AreaDataSource dataSource = new AreaDataSource();
                        App.logout();
                        // Unread counters are static on App, so they are reset by hand here;
                        // otherwise they would carry over to the next login.
                        App.unreadMessageCount = 0;
                        App.unreadVisitorCount = 0;
                        App.unreadLikeCount = 0;
                        App.unreadMatchCount = 0;
                        App.unreadNoticeCount = 0;
                        dataSource.clear();
                        SettingActivity.this.finish();
                        EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                    }
                });
                dialog.setTitleText(R.string.logout_title);
                dialog.show();
                break;

            case R.id.att_set_ll_feedback://反馈
                Intent feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.att_about_tv_copyright:
                // mHits is a sliding window of the last COUNTS tap times: it shifts left by one
                // and appends the current time. If the oldest of the five lies within DURATION of
                // now, five taps fell within 3 s and the sim GPS button toggles between GONE and
                // VISIBLE. For example, taps at 10.0, 10.5, 11.0, 11.5 and 12.0 s give 10.0 ≥ 12.0
                // − 3.0, so it toggles.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    if (att_about_btn_sim_gps.getVisibility() == View.GONE) {
                        att_about_btn_sim_gps.setVisibility(View.VISIBLE);
                    }else{
                        att_about_btn_sim_gps.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.att_about_btn_sim_gps:
                // Flips the static flag, persists it through AppPrefs and refreshes the button
                // label to match.
                App.simGpsEnabled = !App.simGpsEnabled;
                AppPrefs.setSimGpsEnabled(App.simGpsEnabled);
                showSimGps();
                break;

            case R.id.att_about_privacy:
                Intent intentPrivacy = new Intent(mContext, WebBrowseActivity.class);
                intentPrivacy.putExtra(IntentKeys.webTitle, getString(R.string.agreement_privacy));
                // The page URL is ApiUrls.baseUrl followed by the path from resources;
                // WebBrowseActivity receives it with a title.
                intentPrivacy.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_privacy_policy));
                startActivity(intentPrivacy);
                break;

            case R.id.att_about_terms_service:
                Intent intentService = new Intent(mContext, WebBrowseActivity.class);
                intentService.putExtra(IntentKeys.webTitle, getString(R.string.agreement_service));
                intentService.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_team_service));
                startActivity(intentService);
                break;
        }

    }

    /**
     * The label follows App.simGpsEnabled: the open label when it is true, the close label when it
     * is false.
     */
    private void showSimGps() {
        if (App.simGpsEnabled) {
            att_about_btn_sim_gps.setText(R.string.lable_open_sim_gps);
        } else {
            att_about_btn_sim_gps.setText(R.string.lable_close_sim_gps);
        }
    }

    static final int COUNTS = 5;// 点击次数
    /**
     * Window in milliseconds that all COUNTS taps must fall within.
     */
    static final long DURATION = 3 * 1000;// 规定有效时间
    long[] mHits = new long[COUNTS];

    @ViewInject(R.id.att_set_tv_versioncode)
    TextView act_set_tv_versioncode;
    @ViewInject(R.id.att_set_tv_new_version)
    TextView act_set_tv_new_version;

    @ViewInject(R.id.att_about_btn_sim_gps)
    private Button att_about_btn_sim_gps;

    @ViewInject(R.id.sbOnlyGoldMessage)
    SwitchButton sbOnlyGoldMessage;

    @ViewInject(R.id.sbHookup)
    SwitchButton sbHookup;

    @ViewInject(R.id.llHookup)
    private View llHookup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.myprofile_setting));
        // Sets the sim GPS label once from the static flag before the rest of the view is built.
        showSimGps();
        InitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rechecks hookup on return, because the overlay permission may have changed in system
     * settings while this screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getBoolean(R.bool.features_add_online_call)) {
            checkHookup();
        }
    }
}
