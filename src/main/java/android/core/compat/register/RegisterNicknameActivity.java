/*
 * Collects the nickname during registration, filters what can be typed, checks the length on
 * continue, and saves the text to App.pendingUser before opening the page named "RegGender"
 * through openPage. Continue can come from the button or from the keyboard's send, done or enter
 * action, and both routes go through next(). As in the other steps, EventBus registration spans
 * onCreate to onDestroy, so a "Register" event finishes the screen.
 */
package android.core.compat.register;

import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.MessageEvent;
import android.core.compat.view.toastmsg.ToastMessage;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_nickname)
public class RegisterNicknameActivity extends BaseActivity {

    @ViewInject(R.id.etNickname)
    private EditText etNickname;
    @ViewInject(R.id.btnContinue)
    private Button btnContinue;

    /**
     * Character class of punctuation, including full-width forms. One match anywhere in an
     * inserted chunk rejects that whole chunk. A space is not in the class and is handled
     * separately in the filter.
     */
    private String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//定义正则表达式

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

    private void endAnimate(View v) {
        // Fades the view to transparent and moves it 80 pixels down over 300 ms, starting at once.
        // It does not hide or remove the view.
        v.animate().setDuration(300).alpha(0).setStartDelay(0).translationY(80);
    }


    private void next() {
        // Checks run in order. Empty text gets its own message; anything shorter than 6
        // characters, such as "abcde" with 5, gets the length message; "abcdef" with 6 is stored
        // and the next page opens.
        if (TextUtils.isEmpty(etNickname.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_nickname_error), ToastMessage.STYLE_ALERT).show();
        } else if(etNickname.getText().toString().length()<6){
            ToastMessage.makeText(this, getString(R.string.enter_reg_nickname_length), ToastMessage.STYLE_ALERT).show();
        }else {
            App.pendingUser.setNickname(etNickname.getText().toString());
            openNextPage();
        }

    }

    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile(specialChars);
                Matcher matcher = pattern.matcher(source.toString());
                if (source.equals(" ")) return "";
                if (matcher.find()) return "";
                return null;
            }
        };
        // setFilters replaces the whole filter array, so a length limit declared in the layout no
        // longer applies after this call.
        editText.setFilters(new InputFilter[]{filter});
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

        etNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after next().
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || ((keyEvent != null) && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)))
                    RegisterNicknameActivity.this.next();
                return false;
            }
        });

        setEditTextInhibitInputSpace(etNickname);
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
        openPage("RegGender");
    }

}
