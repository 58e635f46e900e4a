/*
 * Robolectric tests that drive the real account screens through the Jobs helpers while ServerRule
 * signs users up and answers their API calls. Each flow that changes the account must finish its
 * screen, sign out and start SplashActivity. The change is then checked from the server's side:
 * ApiClient logs in with the old or new credentials, or queries the old session.
 */
package android.core.compat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.tap;
import static com.telritix.hookupmeet.Jobs.toast;
import static com.telritix.hookupmeet.Jobs.type;
import static com.telritix.hookupmeet.ServerRule.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Change password, change email, disable and delete, and the blocked list, against the backend stand-in. */
@RunWith(AppTestRunner.class)
// the logouts enqueue JobIntentService work, whose scheduler JobIntentService keeps for later tests
@Config(shadows = Jobs.Scheduler.class)
public class AccountSettingsTest {
    /**
     * A fresh ServerRule for each test. The tests treat the last user signed up as the current App
     * user, which the blocked-list test relies on when fay blocks eve.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The screen closed itself, signed out and opened the splash page. */
    private static void assertSignedOutToSplash(android.app.Activity a) throws Exception {
        // awaitWithClock polls while the test clock advances, because the screen finishes only
        // after the server's reply, not during the tap.
        awaitWithClock(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // A null current user is the sign-out check.
        assertNull(App.getCurrentUser());
    }

    @Test
    public void changePasswordWithTheWrongThenTheRightCurrentPassword() throws Exception {
        UserBasicBean me = server.signUp("ann");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.etOldPassword, "wrong-1");
        type(a, R.id.etNewPassword, "better1");
        type(a, R.id.etNewPasswordC, "better1");
        tap(a.findViewById(R.id.btnConfirm));
        // A wrong current password must show error_password and leave the screen open for another
        // try.
        assertEquals(a.getString(R.string.error_password), toast(a));
        assertFalse(a.isFinishing());

        // Only the old-password field is retyped; both new-password fields still hold better1 from
        // the first attempt.
        type(a, R.id.etOldPassword, PASSWORD);
        tap(a.findViewById(R.id.btnConfirm));
        assertSignedOutToSplash(a);

        // App.updateUser sets the credentials loginWithAccount sends. The new password must now
        // succeed and the old one must fail with PASSWORD_ERROR.
        me.setPassword("better1");
        App.updateUser(me);
        assertEquals(ResponseCode.SUCCESS, ApiClient.loginWithAccount().getStatus());
        me.setPassword(PASSWORD);
        App.updateUser(me);
        assertEquals(ResponseCode.PASSWORD_ERROR, ApiClient.loginWithAccount().getStatus());
    }

    @Test
    public void changePasswordIsRefusedByTheServerWhenTheCurrentOneChangedElsewhere() throws Exception {
        UserBasicBean me = server.signUp("gus");
        Jobs.Answer elsewhere = new Jobs.Answer();
        // The password is changed through the API before the screen opens, so the PASSWORD the
        // screen is given is already stale.
        ApiClient.changePassword(me.getSessionid(), PASSWORD, "elsewhere1", elsewhere);
        assertEquals(ResponseCode.SUCCESS, elsewhere.await().getStatus());

        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.etOldPassword, PASSWORD);
        type(a, R.id.etNewPassword, "better1");
        type(a, R.id.etNewPasswordC, "better1");
        tap(a.findViewById(R.id.btnConfirm));
        // Here the refusal comes back from the server, so the test waits for the toast instead of
        // reading it at once.
        awaitWithClock(() -> a.getString(R.string.error_password).equals(toast(a)));
        assertFalse(a.isFinishing());
        // The loading dialog shown for the request must be dismissed when the request fails.
        assertFalse("loading left on", ShadowDialog.getLatestDialog().isShowing());
        me.setPassword("elsewhere1");
        App.updateUser(me);
        // The password set elsewhere still logs in, so the refused request changed nothing.
        assertEquals(ResponseCode.SUCCESS, ApiClient.loginWithAccount().getStatus());
    }

    @Test
    public void changeEmailThenSignInWithTheNewOne() throws Exception {
        UserBasicBean me = server.signUp("bob");
        ChangeEmailActivity a = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        TextView shown = a.findViewById(R.id.tvOldEmailAddress);
        String masked = shown.getText().toString();
        // The current address is shown masked until the account password is given.
        assertNotEquals("bob@example.org", masked);
        tap(a.findViewById(R.id.tivShowEmail));
        // Cancelling the reveal dialog must leave the masked text as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).performClick();
        assertEquals(masked, shown.getText().toString());
        tap(a.findViewById(R.id.tivShowEmail));
        Dialog reveal = ShadowDialog.getLatestDialog();
        ((EditText) reveal.findViewById(R.id.letPassword)).setText(PASSWORD);
        reveal.findViewById(R.id.btnConfirm).performClick();
        // The right password reveals the full address without any wait.
        assertEquals("bob@example.org", shown.getText().toString());

        type(a, R.id.etNewEmail, "robert@example.org");
        type(a, R.id.etPassword, PASSWORD);
        tap(a.findViewById(R.id.btnConfirm));
        assertSignedOutToSplash(a);

        // loginWithAccount now sends the new address, so success proves the server saved it.
        me.setEmail("robert@example.org");
        App.updateUser(me);
        assertEquals(ResponseCode.SUCCESS, ApiClient.loginWithAccount().getStatus());
    }

    /** Confirms the password dialog that disable and delete open; Cancel does nothing. */
    private static void confirmPassword(DisableActivity a, int button) {
        // Each tap opens a new dialog, so getLatestDialog is read again after each tap instead of
        // reusing the previous one.
        tap(a.findViewById(button));
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.btnCancle).performClick();
        assertFalse(a.isFinishing());

        tap(a.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.letPassword)).setText(PASSWORD);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void disableAndDeleteAskForThePasswordAndEndAtTheSplash() throws Exception {
        UserBasicBean cat = server.signUp("cat");
        DisableActivity a = Robolectric.buildActivity(DisableActivity.class).setup().get();
        confirmPassword(a, R.id.att_dis_bt_disable);
        assertSignedOutToSplash(a);
        // The disabled account's old session is refused with RELOGIN.
        assertEquals(ResponseCode.RELOGIN, ApiClient.getUserInfo(cat.getSessionid()).getStatus());

        // A second user is signed up because disabling signed cat out, and delete needs a
        // signed-in account.
        UserBasicBean dan = server.signUp("dan");
        // A new DisableActivity, since the first one finished.
        a = Robolectric.buildActivity(DisableActivity.class).setup().get();
        confirmPassword(a, R.id.att_dis_tv_delete);
        assertSignedOutToSplash(a);
        // updateUser puts dan's credentials back after the sign-out cleared the current user, so
        // loginWithAccount has something to send.
        App.updateUser(dan);
        // A deleted account cannot log in at all: ACCOUNT_NOT_FOUND, not a password error.
        assertEquals(ResponseCode.ACCOUNT_NOT_FOUND, ApiClient.loginWithAccount().getStatus());
    }

    @Test
    public void unblockFromTheBlockedList() throws Exception {
        UserBasicBean eve = server.signUp("eve");
        server.signUp("fay");
        // fay, signed up last, is the current user and blocks eve through the API, so the list
        // starts with one row.
        assertEquals(ResponseCode.SUCCESS, ApiClient.blockUser(App.getCurrentUser().getSessionid(), eve.getUsercode()).getStatus());

        BlockedListActivity a = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.blockedXRV);
        awaitWithClock(() -> list.getAdapter().getItemCount() == 1);
        // The list is laid out at phone size so that row 0 has a view for findViewByPosition to
        // return.
        layout(list, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("eve", ((TextView) row.findViewById(R.id.tvUsername)).getText().toString());
        row.findViewById(R.id.ivUnBlock).performClick();
        // The row leaves the adapter once the server confirms the unblock.
        awaitWithClock(() -> list.getAdapter().getItemCount() == 0);

        // A new screen loads the list from the server again, so an empty list here shows the
        // unblock was saved and not only removed locally.
        BlockedListActivity again = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        ViewGroup state = again.findViewById(R.id.mUILoadingView);
        String empty = again.getString(R.string.label_empty_list);
        // The loading view's last child is taken as its state view, which must be a TextView
        // showing label_empty_list.
        awaitWithClock(() -> state.getChildAt(state.getChildCount() - 1) instanceof TextView
                && empty.equals(((TextView) state.getChildAt(state.getChildCount() - 1)).getText().toString()));
    }
}
