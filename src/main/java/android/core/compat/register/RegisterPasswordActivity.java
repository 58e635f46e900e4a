/*
 * Collects the registration password, with an eye icon on the LineEditText that switches between
 * masked and plain text. On continue it checks the password, stores it on App.pendingUser and
 * starts RegisterPhotoActivity. onCreate installs the icon listener through initData after the
 * toolbar and EventBus setup. The editor action listener lets the keyboard's send, done or enter
 * key run the same next() as the button. A "Register" MessageEvent received while the screen is
 * registered finishes it.
 */
package android.core.compat.register;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.MessageEvent;
import android.core.compat.view.LineEditText;
import android.core.compat.view.toastmsg.ToastMessage;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_password)
public class RegisterPasswordActivity extends BaseActivity {

    @ViewInject(R.id.letPassword)
    private LineEditText letPassword;



    @Event({R.id.toolbar_rl_back, R.id.btnContinue})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                next();
                break;

            case R.id.toolbar_rl_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    private void initData() {
        // LineEditText passes in the state to switch to. Each branch swaps both the input type and
        // the trailing icon, so the masking and the icon stay in step.
        letPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isShowPassword) {
                if(isShowPassword) { //双横线图标 显示密码 输入框变为可以输入
                    Drawable d_eyeOpen = getResources().getDrawable(R.drawable.icon_password_show);
                    // Bounds are set to the intrinsic size here, and
                    // setCompoundDrawablesWithIntrinsicBounds applies intrinsic bounds as well, so
                    // the two agree.
                    d_eyeOpen.setBounds(0, 0, d_eyeOpen.getIntrinsicWidth(), d_eyeOpen.getIntrinsicHeight());
                    // SRC_IN keeps the icon's shape from its alpha and paints it in
                    // theme_color_vice, so both eye icons share one colour.
                    d_eyeOpen.setColorFilter(ContextCompat.getColor(App.getInstance(),R.color.theme_color_vice), PorterDuff.Mode.SRC_IN);
                    // Both input types include TYPE_TEXT_CLASS_TEXT, and only the variation
                    // differs, visible here and masked in the other branch.
                    letPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    letPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, d_eyeOpen, null);
                }else { //双横线图标 隐藏密码 输入框变为点点
                    Drawable d_eyeClose = getResources().getDrawable(R.drawable.icon_password_close);
                    d_eyeClose.setBounds(0, 0, d_eyeClose.getIntrinsicWidth(), d_eyeClose.getIntrinsicHeight());
                    d_eyeClose.setColorFilter(ContextCompat.getColor(App.getInstance(),R.color.theme_color_vice), PorterDuff.Mode.SRC_IN);
                    letPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    letPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, d_eyeClose, null);
                }
            }
        });
    }

    private void next() {
        // These are the same checks as the nickname step. Empty text gets its own message, fewer
        // than 6 characters such as "12345" gets the length message, and "123456" is stored as
        // typed before the photo step opens.
        if (TextUtils.isEmpty(letPassword.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_password_error), ToastMessage.STYLE_ALERT).show();
        } else if(letPassword.getText().toString().length()<6){
            ToastMessage.makeText(this, getString(R.string.enter_reg_password_length), ToastMessage.STYLE_ALERT).show();
        } else {
            App.pendingUser.setPassword(letPassword.getText().toString());
            openNextPage();
        }

    }

    private void startAnimate(View v) {
        // The view is made visible but transparent and 80 pixels low. After a 500 ms delay it
        // animates to full opacity and its resting position over 500 ms.
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        v.setTranslationY(80);
        v.animate().setDuration(500).setStartDelay(500).alpha(1).translationY(0);
    }


    protected void initToolbar() {
        setToolBgAlpha(0);
        showTitle(2);
    }

    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        initToolbar();
        EventBus.getDefault().register(this);
        // initData only attaches the listener. The icon and the input type change on the first tap
        // of the eye icon.
        initData();
        letPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || ((keyEvent != null) && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)))
                    RegisterPasswordActivity.this.next();
                // Returns false as on the nickname screen, so the default editor action handling
                // still follows next().
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void openNextPage() {
        startActivity(new Intent(this, RegisterPhotoActivity.class));
    }

}
