/*
 * Starts SplashActivity under Robolectric and follows its two entry paths. With no stored user,
 * the background login check ends by creating agreementPopup, a private field read by reflection.
 * The splash then plays within 4 s of main-looper time and shows the agreement dialog, whose
 * answer decides whether sign-up is offered or the app closes. Sign-up also needs the agreement
 * checkbox ticked, otherwise the popup shows instead. With a stored session, the splash goes
 * straight to Main. A last test checks that each page alias in OpenPageManager resolves to a
 * class, and that three aliases map to the expected types.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.fragment.BrowseFragment;
import android.core.compat.openpage.OpenPageBean;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.register.RegisterNicknameActivity;
import android.core.compat.util.AppPrefs;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.fragment.HUserProfileDetailsFragment;
import com.telritix.hookupmeet.fragment.HookupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static com.telritix.hookupmeet.Jobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash and waits for its background login check, then for the splash image to play. */
    private SplashActivity start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the check's last step on the signed-out path
        await("no login check", () -> ReflectionHelpers.getField(splash, "agreementPopup") != null);
        // Runs 4 s of the main looper so that the splash image plays and the agreement dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void coldStartAsksForTheAgreementThenGatesSignUpOnTheCheckbox() throws Exception {
        SplashActivity splash = start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel).performClick(); // "Agree"
        // The answer is stored in AppPrefs, so it holds beyond this screen.
        assertTrue(AppPrefs.isAgreementAccepted());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llSplash).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.att_spl_btn_signin).getVisibility());

        // With the checkbox unticked, sign-up starts no activity and shows the agreement popup
        // instead.
        splash.findViewById(R.id.att_spl_btn_signup).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        PopupWindow popup = ReflectionHelpers.getField(splash, "agreementPopup");
        assertTrue(popup != null && popup.isShowing());

        ((CheckBox) splash.findViewById(R.id.cbAgreement)).setChecked(true);
        splash.findViewById(R.id.att_spl_btn_signup).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With the box ticked, sign-up goes to the nickname step.
        assertEquals(RegisterNicknameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() throws Exception {
        SplashActivity splash = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick(); // "Disagree"
        assertTrue(splash.isFinishing());
        // Disagreeing finishes the splash and stores no acceptance.
        assertFalse(AppPrefs.isAgreementAccepted());
    }

    @Test
    public void backPressedTwiceBeforeTheSplashPlaysShowsNothingAfterwards() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        await("no login check", () -> ReflectionHelpers.getField(splash, "agreementPopup") != null);
        // Two back presses before the splash has played finish the activity.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        // After destroy, the 4 s that would have played the splash must show no dialog at all, so
        // no delayed splash work runs on a destroyed screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoredSessionGoesStraightToMain() throws Exception {
        UserBasicBean user = new UserBasicBean();
        user.setUsercode("1001");
        user.setSessionid("s-1001");
        // A user with a usercode and session id is stored before the splash starts, which sends it
        // down the signed-in path.
        App.updateUser(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next activity is started from the background check, so this waits until one has been
        // recorded.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void everyAliasResolvesToAClass() {
        Map<String, OpenPageBean> pages = OpenPageManager.getInstance().getPageMap();
        // Each alias named here must be in the page map. The loop below then checks that every
        // key, including any others, resolves to a class.
        for (String alias : Arrays.asList("Splash", "Login", "Register", "Main", "Contact", "Filter", "ResetPassword",
                "RegEmail", "RegGender", "Payment", "SendGift", "UserProfileFragment", "Suggested", "Browse", "Hookup")) {
            // The alias is the failure message, so a failing run names the missing page.
            assertTrue(alias, pages.containsKey(alias));
        }
        for (String alias : pages.keySet()) {
            assertNotNull(alias, OpenPageManager.getInstance().getPageByName(alias));
        }
        // This alias maps to a class in the app's own fragment package, and Hookup and Browse must
        // build fragments of the expected types.
        assertEquals(HUserProfileDetailsFragment.class, OpenPageManager.getInstance().getPageByName("UserProfileFragment"));
        assertTrue(OpenPageManager.getInstance().getFragment("Hookup") instanceof HookupFragment);
        assertTrue(OpenPageManager.getInstance().getFragment("Browse") instanceof BrowseFragment);
    }
}
