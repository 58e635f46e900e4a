/*
 * Lets a logged-in user view a masked copy of their email, reveal it after a password dialog, and
 * change it. The confirm button checks the new address and password locally, in order, before
 * calling changeEmail. A successful change ends the session: background services stop, prefs are
 * cleared, the user is logged out and the Splash page opens. isShowEmail tracks whether the full
 * or masked address is displayed and picks which icon the toggle shows.
 */
package android.core.compat.activity;

import android.app.Activity;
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
import android.core.compat.util.LocationUtils;
import android.core.compat.view.LineEditText;
import android.core.compat.view.ThemeImageView;
import android.core.compat.view.toastmsg.ToastMessage;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_email)
public class ChangeEmailActivity extends BaseActivity {

    @ViewInject(R.id.tvOldEmailAddress)
    private TextView tvOldEmailAddress;

    @ViewInject(R.id.etNewEmail)
    private EditText etNewEmail;

    @ViewInject(R.id.etPassword)
    private LineEditText etPassword;

    @ViewInject(R.id.tivShowEmail)
    private ThemeImageView tivShowEmail;

    /**
     * Pending changeEmail request; onDestroy cancels it.
     */
    Callback.Cancelable cancelable;

    /**
     * Handles back, the reset-password link, confirm and the show-email toggle. A click on
     * btnReset matches no case and falls to default.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.tvResetPW, R.id.btnConfirm, R.id.tivShowEmail, R.id.btnReset})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.tvResetPW:
                // The target screen is chosen by the page name passed to openPage.
                openPage("ResetPassword");
                break;
            case R.id.btnConfirm: {
                // The checks run in order: new email not empty, valid format, password of six or
                // more characters, then a match with the stored password. Each failure shows a
                // toast and returns before any request.
                if (TextUtils.isEmpty(etNewEmail.getText().toString())) {
                    ToastMessage.makeText((Activity) mContext, getString(R.string.enter_reg_email_error), ToastMessage.STYLE_ALERT).show();
                    return;
                }
                if (!LocationUtils.isValidEmail(etNewEmail.getText().toString())) {
                    ToastMessage.makeText((Activity) mContext, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
                    return;
                }
                final String password = etPassword.getText().toString();
                // A null-safe check for a password shorter than six characters; "abc12" fails and
                // "abc123" passes.
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.enter_reg_old_password_length), ToastMessage.STYLE_ALERT).show();
                    return;
                }
                // The password is compared with the one held on the current user object before
                // anything is sent to the server.
                if (!password.equals(App.getCurrentUser().getPassword())) {
                    ToastMessage.makeText((Activity) mContext, mContext.getString(R.string.error_password), ToastMessage.STYLE_ALERT).show();
                    return;
                }
                ShowLoading();
                // The request carries the session id, the entered password and the new address.
                cancelable = ApiClient.changeEmail(App.getCurrentUser().getSessionid(), password, etNewEmail.getText().toString(), new ResultCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean result) {
                        // After a successful change the session is torn down in order: sync and
                        // load services stop, prefs are cleared, IM login starts with 0, the user
                        // logs out, Splash opens, area data is cleared, this screen finishes, and
                        // a MessageEvent carrying MainActivity's class name is posted.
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
                            ShowTopErrMsg(R.string.reset_email_error);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ShowTopErrMsg(R.string.reset_email_error);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
            break;
            case R.id.tivShowEmail:
                // Without a current user there is no email to show or mask, so the click is
                // ignored.
                if (App.getCurrentUser() == null) {
                    return;
                }
                // Showing the full address requires confirming PasswordDialog. Hiding it again
                // happens at once, with no dialog.
                if (!isShowEmail) {

                    PasswordDialog passwordDialog = new PasswordDialog(mContext, R.string.label_show_email, 0, new ClickCallback() {
                        @Override
                        public void onConfirm() {
                            isShowEmail = true;
                            tvOldEmailAddress.setText(App.getCurrentUser().getEmail());
                            tivShowEmail.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_password_show));
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    passwordDialog.show();
                } else {

                    isShowEmail = false;
                    tvOldEmailAddress.setText(getEmailHide(App.getCurrentUser().getEmail()));
                    tivShowEmail.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_password_close));
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is true while the full address is displayed. It starts false because onCreate shows the
     * masked form.
     */
    private boolean isShowEmail = false;

    // 隐藏email用户名中间部分
    private String getEmailHide(String email) {
        int first = 2;
        int last = email.indexOf("@");
        last = last - 2;
        if (last > first) {
            return email.replace(email.substring(first, last), "*****");
        } else {
            String firstChar = email.substring(0, 1);
            return firstChar + "*****";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.label_change_email);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);

        // The screen closes when there is no user or no email. Both return at once so getEmailHide
        // never receives an empty string.
        if (App.getCurrentUser() == null) {
            finish();
            return;
        }
        String email = App.getCurrentUser().getEmail();
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }
        // The address starts masked, matching isShowEmail being false and the closed-eye icon.
        tvOldEmailAddress.setText(getEmailHide(email));
        tivShowEmail.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_password_close));

        // LineEditText reports the eye-icon state in isShowPw. Each branch swaps the right
        // drawable, tinted with the theme color, and switches the input type between visible text
        // and a hidden password.
        etPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPw) {
                if (isShowPw) {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_password_show);
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    drawableRight.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_password_close);
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    drawableRight.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callback from running against a destroyed activity.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
