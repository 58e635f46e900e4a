/*
 * Lets the user request a password reset by email. The button checks that the field is non-empty
 * and that the address has a valid format, then sends a UserBasicBean holding only the email
 * through ApiClient.resetPassword. On success a dialog is shown, and confirming it closes the
 * screen. A contact link to FeedbackActivity becomes visible once any reset attempt finishes.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.util.LocationUtils;
import android.core.compat.view.LineEditText;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telritix.hookupmeet.R;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.att_reset_account)
    private LineEditText act_reset_account;

    @ViewInject(R.id.contact_us)
    private View contact_us;

    /**
     * Back closes the screen. The reset button validates and sends the request, and the contact
     * link opens the feedback screen.
     */
    @Event({R.id.toolbar_rl_back, R.id.att_reset_btn_none, R.id.contact_us})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back://返回关闭
                finish();
                break;
            case R.id.att_reset_btn_none:
                String email = act_reset_account.getText().toString();
                // The empty check comes before the format check so each case gets its own alert
                // message.
                if (TextUtils.isEmpty(email)) {
                    ToastMessage.makeText(this, getString(R.string.enter_reser_error), ToastMessage.STYLE_ALERT).show();
                    return;
                }

                if (!LocationUtils.isValidEmail(email)) {
                    ToastMessage.makeText(this, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
                    return;

                }
                ShowLoading();
                UserBasicBean bean = new UserBasicBean();
                bean.setEmail(email);

                ApiClient.resetPassword(bean, new Callback.CommonCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // Only a SUCCESS status shows the confirmation. Any other status is passed
                        // to showSerErrorMsg to pick a message.
                        if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                            showSuccessMsg(R.string.reset_success, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    clearAll();
                                }
                            });
                        } else {
                            showSerErrorMsg(responseBean.getStatus());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        showErrorMsg(R.string.sys_request_failed);
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and error, so the contact option appears once
                        // the user has tried a reset, whatever the result.
                        contact_us.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.contact_us:
                Intent feedback = new Intent(this, FeedbackActivity.class);
                startActivity(feedback);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the success dialog's confirm button, and it simply closes the screen.
     */
    private void clearAll() {
        finish();
    }

    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects input whose inserted text is exactly one space, so typed spaces never
                // reach the field. Returning null accepts any other input unchanged.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filter set earlier on this
        // view is dropped.
        editText.setFilters(new InputFilter[]{filter});
    }

    protected void initToolbar() {
        showTitle(1);
        setToolBgAlpha(0);
        // The back icon is fixed to white regardless of theme.
        tivBack.setFixedColor(getResColor(R.color.white_fixed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        // The no-space filter is installed once here, after the injected view exists.
        setEditTextInhibitInputSpace(act_reset_account);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
