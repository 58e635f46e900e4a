/*
 * Verification status screen. It shows exactly one of three panels chosen from the current user's
 * verifystate, and it opens VerifyPhotoActivity only when the state allows a new attempt. It
 * listens on EventBus between onCreate and onDestroy and closes itself when a ToggleEvent arrives.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.event.ToggleEvent;
import android.os.Bundle;
import android.view.View;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify)
public class VerifyActivity extends BaseActivity {

    /**
     * All three panels are hidden first, so exactly one is made visible below. A missing current
     * user closes the screen before any state is read. The clVerify null check allows for a layout
     * without these views.
     */
    private void InitView() {
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        userBasicBean = App.getCurrentUser();
        if (clVerify != null) {
            clVerify.setVisibility(View.GONE);
            clVerified.setVisibility(View.GONE);
            clVerifyFail.setVisibility(View.GONE);
        }

        if (userBasicBean == null) {
            finish();
            return;
        }

        // verify state: 1 waiting, 2 verified, 3 failed
        if (clVerify != null) {
            // Any value other than 2 or 3, including 1, shows the waiting panel.
            if (userBasicBean.getVerifystate() == 2) {
                clVerified.setVisibility(View.VISIBLE);
            } else if (userBasicBean.getVerifystate() == 3) {
                clVerifyFail.setVisibility(View.VISIBLE);
            } else {
                clVerify.setVisibility(View.VISIBLE);
            }
        }
    }

    @Event({R.id.toolbar_rl_back, R.id.btnVerify, R.id.btnVerifyFailed})
    private void OnClick(final View v) {

        switch (v.getId()) {
            case R.id.btnVerify:
            case R.id.btnVerifyFailed:
                // States 1 and 2 leave the tap without effect. Any other state, such as 3 for
                // failed, opens photo verification.
                if (userBasicBean.getVerifystate() == 1
                        || userBasicBean.getVerifystate() == 2) {

                } else {
                    Intent verify = new Intent(mContext, VerifyPhotoActivity.class);
                    startActivity(verify);
                }
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before InitView, because InitView can finish the screen early. onDestroy still
        // unregisters in that case.
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.set_verification));
        InitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finishing here is done on the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(ToggleEvent event) {
        this.finish();
    }

    /**
     * Set from App.getCurrentUser() in InitView; the click handler reads its verifystate.
     */
    UserBasicBean userBasicBean;
    @ViewInject(R.id.clVerified)
    private View clVerified;
    @ViewInject(R.id.clVerifyFail)
    private View clVerifyFail;
    @ViewInject(R.id.clVerify)
    private View clVerify;

}
