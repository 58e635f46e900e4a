/*
 * Refills the header from App.getCurrentUser each time the fragment resumes and whenever a
 * ToggleEvent arrives. The EventBus registration spans onCreate to onDestroy. Four rows are bound
 * through xUtils @Event. The premium row chooses between PremiumActivity and the payment page by
 * the user's gold flag.
 */
package android.core.compat.fragment;

import android.content.Intent;
import android.core.compat.activity.MomentsActivity;
import android.core.compat.activity.MyProfileEditActivity;
import android.core.compat.activity.PremiumActivity;
import android.core.compat.activity.VerifyActivity;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.event.ToggleEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * MainActivity's profile tab: the signed-in user's avatar, name and badges, with rows leading to
 * the profile editor, photo verification, premium and my moments. Settings and feedback are in
 * MainActivity's toolbar on this tab.
 */
@ContentView(R.layout.fragment_myprofile)
public class MyProfileFragment extends BaseFragment {
    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.ivVerified)
    private ImageView ivVerified;
    @ViewInject(R.id.ivGold)
    private ImageView ivGold;

    public static MyProfileFragment getInstance() {
        return new MyProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime rather than while resumed, so ToggleEvent can arrive
        // when the views are not ready; initUI guards for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so edits made in the profile editor show up on return.
        initUI();
    }

    private void initUI() {
        UserBasicBean user = App.getCurrentUser();
        // Skips a missing user, and also a call made while the injected views are still null, such
        // as an event that arrives before the view exists.
        if (user == null || tvUsername == null) return;
        // The avatar URL comes from ProfileLocationUtils rather than from the user bean; the
        // gender is passed to the loader along with it.
        FrescoImageLoader.loadAvatar(sdvHeadimg, ProfileLocationUtils.getAvatarUrl(), user.getGender());
        tvUsername.setText(user.getNickname());
        tvAge.setText(String.valueOf(user.getAge()));
        // The badge shows only for verifystate 2; every other value hides it.
        ivVerified.setVisibility(user.getVerifystate() == 2 ? View.VISIBLE : View.GONE);
        // The gold badge shows only when isgold is exactly 1.
        ivGold.setVisibility(user.getIsgold() == 1 ? View.VISIBLE : View.GONE);
    }

    @Event({R.id.llEditProfile, R.id.llVerify, R.id.llPremium, R.id.llMyMoments})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.llEditProfile:
                startActivity(new Intent(mContext, MyProfileEditActivity.class));
                break;
            case R.id.llVerify:
                startActivity(new Intent(mContext, VerifyActivity.class));
                break;
            case R.id.llPremium:
                // Gold members open PremiumActivity; non-gold users, and the case of no current
                // user, go to the payment page.
                if (App.getCurrentUser() != null && App.getCurrentUser().getIsgold() == 1) {
                    startActivity(new Intent(mContext, PremiumActivity.class));
                } else {
                    OpenPageManager.getInstance().openPayment(mContext);
                }
                break;
            case R.id.llMyMoments:
                startActivity(new Intent(mContext, MomentsActivity.class));
                break;
        }
    }

    /**
     * LoadDataService and StanzaNotifier post it when the user's data changed (premium, coins,
     * verification).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(ToggleEvent event) {
        // The same refresh as onResume, on the main thread because it touches views.
        initUI();
    }
}
