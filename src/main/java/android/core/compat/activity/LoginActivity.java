/*
 * Checks the form locally, shows a loading state and posts the credentials through
 * ApiClient.login(). The callback then either stores the returned user or shows the server's
 * status message. The email field is prefilled from the stored user, and the password field's
 * right icon switches between masked and visible input.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MessageEvent;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.LocationUtils;
import android.core.compat.view.LineEditText;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The "Login" page: signs in with email and password. On success the user is stored with the
 * entered password, IM login and the data load start, Main opens and "Login" closes the splash.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Bound by xUtils view injection from these ids.
     */
    @ViewInject(R.id.etEmail)
    private EditText etEmail;
    @ViewInject(R.id.letPassword)
    private LineEditText letPassword;

    /**
     * xUtils sends clicks on all four ids to this one handler, which switches on the clicked
     * view's id.
     */
    @Event({R.id.toolbar_rl_back, R.id.btnLogin, R.id.tvForgotPassword, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvForgotPassword:
                openPage("ResetPassword");
                break;
            case R.id.contact_us:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    private void login() {
        String email = etEmail.getText().toString().trim();
        // The password is not trimmed, unlike the email, so spaces are sent exactly as typed.
        final String password = letPassword.getText().toString();
        // The checks run in order: empty email, email format, then empty password. The first one
        // that fails shows its alert and returns before any request is made.
        if (TextUtils.isEmpty(email)) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_email_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        if (!LocationUtils.isValidEmail(email)) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_password_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        // Shown just before the request and dismissed first thing in onSuccess.
        ShowLoading();
        ApiClient.login(email, password, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Dismissed before the status is checked, so success and server-error replies both
                // hide it.
                DismissLoading();
                if (response.getStatus() == ResponseCode.SUCCESS) {
                    // The typed password is set on the parsed user before App.updateUser() stores
                    // it; ApiClient.loginWithAccount() later sends that stored password to sign in
                    // again.
                    UserBasicBean user = JSON.parseObject(response.getResult(), UserBasicBean.class);
                    user.setPassword(password);
                    App.updateUser(user);
                    // IM login and the data load start only after App.updateUser(), so the new
                    // user is already stored when they begin.
                    ServiceLauncher.startImLogin(1);
                    ServiceLauncher.startLoadData();
                    openPage("Main");
                    // Posted after Main is opened and before this page finishes, through the
                    // default EventBus.
                    EventBus.getDefault().post(new MessageEvent("Login"));
                    finish();
                } else {
                    // Any status other than SUCCESS goes to the shared message for that status
                    // code.
                    showSerErrorMsg(response.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Reached when the request itself fails, as opposed to a reply carrying an error
                // status.
                showErrorMsg(R.string.sys_request_failed);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back area is shown, and toolbar_rl_none is hidden with INVISIBLE, so it still keeps
        // its space in the layout.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        // The email is prefilled only when a stored user exists and has a non-empty email.
        UserBasicBean last = App.getCurrentUser();
        if (last != null && !TextUtils.isEmpty(last.getEmail())) {
            etEmail.setText(last.getEmail());
        }
        letPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPassword) {
                // isShowPassword picks visible or masked text, and the right icon is swapped to
                // match. TYPE_CLASS_TEXT is kept in both cases.
                letPassword.setInputType(InputType.TYPE_CLASS_TEXT | (isShowPassword
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                letPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        isShowPassword ? R.drawable.icon_password_show : R.drawable.icon_password_close, 0);
            }
        });
    }
}
