/*
 * Registration step for the email address. next() first rejects an empty entry, then a badly
 * formed one, and reveals the contact link on either failure. It then asks the server through
 * ApiClient whether the address is acceptable, showing a loading indicator. A SUCCESS status
 * stores the address on pendingUser and opens RegisterPasswordActivity. Any other status shows
 * that status's message, and a request error shows a generic failure. The keyboard's send, done or
 * enter key also triggers next(). An input filter drops spaces typed one at a time. A "Register"
 * EventBus message, delivered on the main thread, finishes the screen.
 */
package android.core.compat.register;

import android.content.Intent;
import android.core.compat.activity.FeedbackActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MessageEvent;
import android.core.compat.util.LocationUtils;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_email)
public class RegisterEmailActivity extends BaseActivity {

    @ViewInject(R.id.etEmail)
    protected EditText etEmail;
    @ViewInject(R.id.contact_us)
    private View contact_us;

    @Event({R.id.toolbar_rl_back, R.id.btnContinue, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
				if (!isFinishing())
					finish();
                break;
            case R.id.btnContinue:
                next();
                break;
            case R.id.contact_us:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    /**
     * Handle for the request from the latest checkEmail call; it is replaced on every call.
     */
    protected Callback.Cancelable cancelable;

    private void startAnimate(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        view.setTranslationY(80);
        view.animate().setDuration(500)
                .setStartDelay(500)
                .alpha(1.0f)
                .translationY(0);
    }

    private void endAnimate(final View view) {
        view.animate().setDuration(300).alpha(0)
                .setStartDelay(0)
                .translationY(80);
    }


    /**
     * Each call starts a new request. Nothing here stops a second tap from sending a second
     * request while the first is pending.
     */
    protected void checkEmail(String email) {
        ShowLoading(getString(R.string.please_later));
        cancelable = ApiClient.checkEmail(email, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                // Any status other than SUCCESS is turned into text by ResponseCode.getMessage.
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    // Stores the field's text at response time, not the email argument. If the
                    // user edited the field during the request, the stored value differs from the
                    // one that was checked.
                    App.pendingUser.setEmail(etEmail.getText().toString());
                    openNextPage();
                } else {
                    ToastMessage.makeText(RegisterEmailActivity.this, ResponseCode.getMessage(responseBean.getStatus()), ToastMessage.STYLE_ALERT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ToastMessage.makeText(RegisterEmailActivity.this, getString(R.string.sys_request_failed), ToastMessage.STYLE_ALERT).show();
            }

            // The loading indicator is already dismissed in both onSuccess and onError, so nothing
            // is left to do here.
            @Override
            public void onFinished() {

            }
        });
    }

    protected void initToolbar() {
        setToolBgAlpha(0.f);
        showTitle(2);
    }

    /**
     * MAIN thread mode guarantees finish runs on the UI thread even if the post comes from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        initToolbar();
        EventBus.getDefault().register(this);

        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on key-down, so a single press does not call next() twice
                // through down and up. Returning false still lets the default IME action run.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    next();
                }
                return false;
            }
        });
        setEditTextInhibitInputSpace(etEmail);
    }

    private void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches only a lone space typed as its own insertion. Pasted or composed text
                // that contains spaces, for example "a b", is accepted unchanged. Returning ""
                // drops the input, and null keeps it.
                if (source.equals(" ")){ //不允许输入空格
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any existing filters on the field, such as a length limit set in
        // XML.
        editText.setFilters(new InputFilter[]{filter});
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下一步
     */
    private void next() {
        // The empty check comes before the format check. Both failures leave contact_us visible
        // afterwards.
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_email_error), ToastMessage.STYLE_ALERT).show();
            contact_us.setVisibility(View.VISIBLE);
            return;
        }
        if (!LocationUtils.isValidEmail(etEmail.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
            contact_us.setVisibility(View.VISIBLE);
            return;
        }
        // The raw text is sent untrimmed.
        checkEmail(etEmail.getText().toString());
    }

    /**
     * Protected so that a subclass can route to another page.
     */
    protected void openNextPage() {
        startActivity(new Intent(this, RegisterPasswordActivity.class));
    }
}
