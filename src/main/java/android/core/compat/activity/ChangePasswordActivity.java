/*
 * Lets a signed-in user replace their password. The confirm button checks the three fields on the
 * device and compares the old password with the one cached on App.getCurrentUser(). Only then does
 * it call ApiClient.changePassword with the session id. When the server answers SUCCESS, the app
 * ends the whole session: services stop, prefs are cleared, the user is logged out, Splash opens
 * and a MessageEvent naming MainActivity is posted. The pending request handle is kept so
 * onDestroy can cancel it, and each field gets a right-drawable listener that toggles whether the
 * password is visible.
 */
package android.core.compat.activity;

import android.app.Activity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MessageEvent;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.view.LineEditText;
import android.core.compat.view.toastmsg.ToastMessage;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.etOldPassword)
    private LineEditText etOldPassword;
    @ViewInject(R.id.etNewPassword)
    private LineEditText etNewPassword;
    @ViewInject(R.id.etNewPasswordC)
    private LineEditText etNewPasswordC;
    /**
     * Handle of the most recent changePassword request. It stays null until the first confirm that
     * passes every check, and each later confirm overwrites it, so onDestroy cancels only the
     * latest request.
     */
    Callback.Cancelable cancelable;

    /**
     * xUtils sends clicks from every listed id to this method. att_dis_bt_disable is listed but
     * has no case below, so a click on it matches nothing and returns.
     */
    @Event({R.id.toolbar_rl_back, R.id.tvResetPW, R.id.btnConfirm, R.id.att_dis_bt_disable, R.id.att_dis_bt_cancel})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.att_dis_bt_cancel:
                finish();
                break;

            case R.id.toolbar_rl_back:
                finish();
                break;

            case R.id.tvResetPW:
                // Opens the reset-password screen by its page name; this activity stays open
                // underneath.
                openPage("ResetPassword");
                break;

            case R.id.btnConfirm:
                // The checks run in a fixed order and stop at the first failure with an alert
                // toast: old length, new length, confirm length, match, and then the old password
                // against the cached user. For example, an old password "abcde" has 5 characters
                // and fails here before the other fields are read.
                String oldPassword = etOldPassword.getText().toString();
                if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.enter_reg_old_password_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etNewPasswordC.getText().toString();
                if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.enter_reg_new_password_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                // The confirm field reuses the new-password length message, so the user sees the
                // same toast for either field.
                if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.enter_reg_new_password_length),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                // Runs only after both lengths pass, so "abcdef" against "abcdeg" reaches this
                // point and is rejected as a mismatch.
                if (!newPassword.equals(confirmPassword)) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.enter_reg_new_password_error),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                // A wrong old password is caught against the locally cached value, so no network
                // request is sent for it.
                if (!oldPassword.equals(App.getCurrentUser().getPassword())) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.error_password),
                            ToastMessage.STYLE_ALERT).show();
                    return;
                }

                ShowLoading();
                cancelable = ApiClient.changePassword(App.getCurrentUser().getSessionid(), oldPassword, newPassword,
                        new ResultCallback<ResponseBean>() {
                            @Override
                            public void onSuccess(ResponseBean result) {
                                // On SUCCESS the teardown order matters: sync and data services
                                // stop before prefs are cleared and the user is logged out, and
                                // then Splash opens and area data is cleared before this screen
                                // finishes.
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

                                    // The event carries MainActivity's class name so subscribers
                                    // keyed on that name can react. ContactActivity's subscriber
                                    // matches only its own name, so it ignores this event.
                                    EventBus.getDefault().post(new MessageEvent(MainActivity.class.getName()));
                                } else if (result.getStatus() == ResponseCode.PASSWORD_ERROR) {
                                    ShowTopErrMsg(R.string.error_password);
                                } else {
                                    ShowTopErrMsg(R.string.reset_password_error);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ShowTopErrMsg(R.string.reset_password_error);
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.label_change_password);

        toolbar_rl_none.setVisibility(View.INVISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);

        // When isShowPw is true, the field switches to the visible-password variation and shows
        // the open-eye icon; when false, it restores password plus text class and shows the closed
        // icon. The icon is sized to its intrinsic bounds and tinted theme_color with SRC_IN
        // before it is placed as the right drawable.
        etOldPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPw) {
                if (isShowPw) {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_show);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    // Only the visible-password variation flag is set here. The hide branch below
                    // combines the password variation with TYPE_CLASS_TEXT.
                    etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_close);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etOldPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Same toggle as the old-password field, applied to the new-password field.
        etNewPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPw) {
                if (isShowPw) {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_show);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_close);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Same toggle again, applied to the confirmation field.
        etNewPasswordC.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPw) {
                if (isShowPw) {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_show);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etNewPasswordC.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    etNewPasswordC.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable img = getResources().getDrawable(R.drawable.icon_password_close);
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                    img.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etNewPasswordC.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    etNewPasswordC.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request means its callback is not delivered after the activity is
        // gone.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }
}
