/*
 * Offers two ways to end an account, disable or delete, each confirmed through a PasswordDialog
 * before ApiClient is called with the current session id. On a SUCCESS reply, or when no usable
 * user session exists, the activity runs the same logout teardown as ChangePasswordActivity, opens
 * Splash and posts a MessageEvent naming MainActivity. The latest request handle is kept so
 * onDestroy can cancel it.
 */
package android.core.compat.activity;

import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PasswordDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.event.listener.ClickCallback;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_disable)
public class DisableActivity extends BaseActivity {

    /**
     * Holds whichever disable or delete request was started last. It is null if the user never
     * confirmed with a usable session.
     */
    Callback.Cancelable cancelable;

    @Event({R.id.att_dis_bt_cancel, R.id.att_dis_bt_disable, R.id.att_dis_tv_delete, R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;

            case R.id.att_dis_bt_cancel:
                finish();
                break;

            case R.id.att_dis_bt_disable:
                // The dialog's onConfirm starts the disable flow; onCancel is empty, so dismissing
                // the dialog only closes it.
                new PasswordDialog(mContext, R.string.disable_title, R.string.disable_account_context,
                        new ClickCallback() {
                            @Override
                            public void onConfirm() {
                                // A network call is made only if the user exists and both the
                                // session id and the cached password are non-empty. Otherwise the
                                // else branch logs out locally without contacting the server.
                                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(App.getCurrentUser().getPassword())) {
                                    ShowLoading();
                                    // Only the session id is sent with the request.
                                    cancelable = ApiClient.disableAccount(App.getCurrentUser().getSessionid(), new ResultCallback<ResponseBean>() {
                                        @Override
                                        public void onSuccess(ResponseBean result) {
                                            // A SUCCESS reply runs the full teardown, in the same
                                            // order as after a password change.
                                            if (result.getStatus() == ResponseCode.SUCCESS) {
                                                DismissLoading();
                                                ServiceLauncher.stopSyncUserInfo();
                                                ServiceLauncher.stopLoadData();
                                                AppPrefs.clearAllPrefs();
                                                ServiceLauncher.startImLogin(0);
                                                App.logout();
                                                openPage("Splash");
                                                new AreaDataSource().clear();
                                                finish();

                                                EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                                            } else if (result.getStatus() == ResponseCode.PASSWORD_ERROR) {
                                                ShowTopErrMsg(R.string.error_password);
                                            } else {
                                                // Any status other than SUCCESS or PASSWORD_ERROR,
                                                // and any onError, shows the generic disable error.
                                                ShowTopErrMsg(R.string.diasble_error);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            ShowTopErrMsg(R.string.diasble_error);
                                        }

                                        @Override
                                        public void onFinished() {
                                        }
                                    });
                                } else {
                                    // Service shutdown and the prefs wipe run only for a non-null
                                    // user. Logout, Splash, the area-data clear and the
                                    // MainActivity event run in every case.
                                    if (App.getCurrentUser() != null) {
                                        ServiceLauncher.stopSyncUserInfo();
                                        ServiceLauncher.stopLoadData();
                                        AppPrefs.clearAllPrefs();
                                        ServiceLauncher.startImLogin(0);
                                    }
                                    App.logout();
                                    openPage("Splash");
                                    new AreaDataSource().clear();
                                    finish();

                                    EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;

            case R.id.att_dis_tv_delete:
                // The delete flow mirrors the disable flow but calls ApiClient.deleteAccount and
                // reports failures with delete_error.
                new PasswordDialog(mContext, R.string.delete_title, R.string.delete_account_context,
                        new ClickCallback() {
                            @Override
                            public void onConfirm() {
                                // The same session precondition applies: a missing user, session
                                // id or password leads to a local logout with no request.
                                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(App.getCurrentUser().getPassword())) {
                                    ShowLoading();
                                    cancelable = ApiClient.deleteAccount(App.getCurrentUser().getSessionid(), new ResultCallback<ResponseBean>() {
                                        @Override
                                        public void onSuccess(ResponseBean result) {
                                            if (result.getStatus() == ResponseCode.SUCCESS) {
                                                DismissLoading();
                                                ServiceLauncher.stopSyncUserInfo();
                                                ServiceLauncher.stopLoadData();
                                                AppPrefs.clearAllPrefs();
                                                ServiceLauncher.startImLogin(0);
                                                App.logout();
                                                openPage("Splash");
                                                new AreaDataSource().clear();
                                                finish();

                                                EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                                            } else if (result.getStatus() == ResponseCode.PASSWORD_ERROR) {
                                                ShowTopErrMsg(R.string.error_password);
                                            } else {
                                                ShowTopErrMsg(R.string.delete_error);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            ShowTopErrMsg(R.string.delete_error);
                                        }

                                        @Override
                                        public void onFinished() {
                                        }
                                    });
                                } else {
                                    // As in the disable branch, the user-dependent cleanup is
                                    // skipped when there is no current user.
                                    if (App.getCurrentUser() != null) {
                                        ServiceLauncher.stopSyncUserInfo();
                                        ServiceLauncher.stopLoadData();
                                        AppPrefs.clearAllPrefs();
                                        ServiceLauncher.startImLogin(0);
                                    }
                                    App.logout();
                                    openPage("Splash");
                                    new AreaDataSource().clear();
                                    finish();

                                    EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.disable_title);

        toolbar_rl_none.setVisibility(View.INVISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The same cancellation as in ChangePasswordActivity applies, so a pending disable or
        // delete reply is not delivered after destruction.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }
}
