/*
 * First screen, showing either a login route or a start animation. onCreate runs checkLoginState
 * on an xUtils background task. A user with a session id is sent to Main after at least sleepTime
 * ms. Otherwise a message to playHandler starts playConstant, which waits 3 s per frame before
 * play() reveals the splash buttons and, if needed, the agreement dialog. Sign in and sign up stay
 * blocked until the agreement checkbox is ticked, and an EventBus subscription closes this screen
 * when a Login or Register event arrives.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.popup.AgreementPopup;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.ScreenUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.llSplash)
    private View llSplash;
    @ViewInject(R.id.viewStartImage)
    private View viewStartImage;
    @ViewInject(R.id.cbAgreement)
    private CheckBox cbAgreement;
    @ViewInject(R.id.tvAgreement)
    private TextView tvAgreement;

    /**
     * Minimum time, in milliseconds, that a logged-in user stays on the splash before Main is
     * opened.
     */
    private int sleepTime = 1000;
    /**
     * Frame drawables for the start sequence. Only the length matters to playConstant, and
     * onCreate sets it to one frame.
     */
    private int[] mFrameRess;

    /**
     * Each button clears CloseThis before leaving. onResume sets it back to true.
     */
    @Event({R.id.att_spl_btn_signin, R.id.att_spl_btn_signup, R.id.contact_us})
    private void OnClick(final View v) {
        switch (v.getId()) {

            case R.id.contact_us:
                CloseThis = false;
                Intent intent = new Intent(SplashActivity.this,
                        FeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.att_spl_btn_signin://登录

                // Without the checkbox ticked, the agreement popup is shown above the agreement
                // text, if the popup exists and is not already showing, and no page is opened.
                if (!cbAgreement.isChecked()) {
                    if (agreementPopup != null && !agreementPopup.isShowing()) {
                        agreementPopup.showAboveAnchor(tvAgreement);
                    }
                    return;
                }
                CloseThis = false;
                openPage("Login");
                break;

            case R.id.att_spl_btn_signup://注册

                if (!cbAgreement.isChecked()) {
                    if (agreementPopup != null && !agreementPopup.isShowing()) {
                        agreementPopup.showAboveAnchor(tvAgreement);
                    }
                    return;
                }
                CloseThis = false;
                openPage("Register");
                break;
        }
    }

    /**
     * Opens the service terms in WebBrowseActivity with the given title. The URL is baseUrl plus
     * the service path resource.
     */
    private void openServiceAgreement(String title, View v) {
        CloseThis = false;
        Intent intentService = new Intent(mContext, WebBrowseActivity.class);
        intentService.putExtra(IntentKeys.webTitle, title);

        intentService.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_team_service));
        startActivity(intentService);
    }

    private void openPrivacyAgreement(String title, View v) {
        CloseThis = false;
        Intent intentPrivacy = new Intent(mContext, WebBrowseActivity.class);
        intentPrivacy.putExtra(IntentKeys.webTitle, title);
        intentPrivacy.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_privacy_policy));
        startActivity(intentPrivacy);
    }

    /**
     * Runs on the background task started in onCreate, so Thread.sleep does not block the UI. For
     * example, if startLoadData returns after 300 ms, the sleep lasts 700 ms, making about 1000 ms
     * in total; a load of 1000 ms or more skips the sleep. Intent extras are forwarded to Main
     * when present.
     */
    private void checkLoginState() {
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid())) {
            long loadStart = System.currentTimeMillis();
            ServiceLauncher.startLoadData();
            long loadTime = System.currentTimeMillis() - loadStart;
            if ((sleepTime - loadTime) > 0) {
                try {
                    Thread.sleep(sleepTime - loadTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (getIntent().getExtras() != null) {
                openPage("Main", getIntent().getExtras());
            } else {
                openPage("Main");
            }
        } else {
            // The splash sequence is started through playHandler. pendingUser is created only if
            // none exists yet, so an earlier one is kept.
            playHandler.sendEmptyMessage(ResponseCode.startDefault);
            if (App.pendingUser == null) {
                App.pendingUser = new UserBasicBean();
            }
            agreementPopup = new AgreementPopup(mContext);
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * handles messages on the main looper even when they are sent from the background check. Only
     * startDefault leads to playConstant(0); the other start modes do nothing here.
     */
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            int startMode = getIntent().getIntExtra(IntentKeys.isStart, ResponseCode.startDefault);
            if (startMode == ResponseCode.startDefault) {
                playConstant(0);
            } else if (startMode == ResponseCode.startAlternate) {
            } else if (startMode == ResponseCode.startOther) {
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Records refusal and closes the splash. The dialog argument is not used.
     */
    private void rejectAgreement(SweetAlertDialog sweetAlertDialog) {
        AppPrefs.setAgreementAccepted(false);
        finish();
    }

    /**
     * Turns the titles of the service and privacy agreements inside tvAgreement's text into
     * tappable spans. Both titles must appear in the text, since indexOf returns −1 otherwise and
     * the span range would be invalid. The transparent highlight removes the tap background, and
     * LinkMovementMethod is what makes the spans receive clicks.
     */
    private void initAgreement() {
        String agreementText = tvAgreement.getText().toString();
        SpannableString ss = new SpannableString(agreementText);
        final String service = mContext.getResources().getString(R.string.agreement_service);
        final String privacy = mContext.getResources().getString(R.string.agreement_privacy);
        ss.setSpan(new ClickListenerSpan((v) -> openServiceAgreement(service, v)), agreementText.indexOf(service), agreementText.indexOf(service) + service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickListenerSpan((v) -> openPrivacyAgreement(privacy, v)), agreementText.indexOf(privacy), agreementText.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(ss);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(ContextCompat.getColor(App.getInstance(), R.color.transparent));
    }

    /**
     * Shows the splash buttons, resets the start image to fully opaque at its resting position,
     * animates it away and shows the title.
     */
    private void play() {
        llSplash.setVisibility(View.VISIBLE);
        viewStartImage.setVisibility(View.VISIBLE);
        viewStartImage.setAlpha(1F);
        viewStartImage.setTranslationY(0);
        // Fades the start image to zero over 800 ms while moving it up by one screen height, then
        // hides it.
        viewStartImage.animate()
                .setDuration(800)
                .alpha(0F)
                .translationY(-ScreenUtils.getScreenHeight(mContext))
                .withEndAction(() -> viewStartImage.setVisibility(View.GONE));

        showTitle();

        // Agreement dialog, shown until accepted. The cancel button carries the agree text and
        // stores acceptance, while the confirm button carries the disagree text and calls
        // rejectAgreement.
        if (!AppPrefs.isAgreementAccepted()) {
            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE, true);
            dialog.setCancelText(R.string.agree);
            dialog.setConfirmText(R.string.agree_not);

            dialog.setCancelClickListener(sweetAlertDialog -> AppPrefs.setAgreementAccepted(true));
            dialog.setConfirmClickListener(sweetAlertDialog -> rejectAgreement(sweetAlertDialog));

            dialog.setTitleText(R.string.agreement_privacy_service);
            dialog.show();
        }
    }

    /**
     * Waits 3000 ms per frame index. play() runs only after the last index, so n frames take n × 3
     * s; with the single frame set in onCreate, play() follows after 3 s.
     */
    private void playConstant(int frameIndex) {
        viewStartImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed meanwhile (back pressed twice) plays nothing.
                if (isFinishing()) return;
                if (frameIndex == mFrameRess.length - 1) play();
                else {
                    playConstant(frameIndex + 1);
                }
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the splash when a MessageEvent with value Register or Login is posted. Other values
     * are ignored.
     */
    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) {
            finish();
        } else if ("Login".equals(event.getValue())) {
            finish();
        }
    }

    /**
     * Registers with EventBus before the background check starts, so close events are received
     * from the start. The start image is visible and the splash buttons are hidden until play()
     * swaps them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseThis = true;
        mFrameRess = new int[1];
        hideAllTitle();
        mFrameRess[0] = R.drawable.start_page;
        setToolBgAlpha(0);
        EventBus.getDefault().register(this);
        viewStartImage.setVisibility(View.VISIBLE);
        llSplash.setVisibility(View.GONE);
        x.task().run(() -> checkLoginState());
        initAgreement();
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast. Since it starts at 0, the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 双击返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms of the toast finishes the screen. For example,
            // presses 1.5 s apart exit, while presses 2.5 s apart show the toast again and restart
            // the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastShow(getString(R.string.exitapp));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CloseThis = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void showTitle() {
        showTitle(1);
    }

    /**
     * A ClickableSpan that forwards its click to a View.OnClickListener and draws the linked text
     * without an underline, in the color from getAgreementColor().
     */
    class ClickListenerSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(App.getInstance(), getAgreementColor()));
        }
    }

    /**
     * Color resource for the agreement links. It is public, so a subclass can return a different
     * color.
     */
    public int getAgreementColor() {
        return R.color.theme_color_vice;
    }

    private AgreementPopup agreementPopup;
}
