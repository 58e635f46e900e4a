/*
 * Drives the account screens end to end under Robolectric: each test builds activities, fills
 * fields with the type and tap helpers, and then checks what the rule's backend recorded through
 * ApiClient. A screen that opens another page does not launch it, so start and next take the
 * intent the screen recorded and build the target activity themselves, and that is how the
 * registration wizard moves from step to step. Background work is only queued: scheduled shows
 * what a screen asked for, and handle runs it when the test chooses. App.pendingUser is replaced
 * before every test because the wizard steps build up the new user on it.
 */
package android.core.compat.register;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.LoginActivity;
import android.core.compat.activity.ResetPasswordActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MessageEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.IMLoginService;
import android.core.compat.service.InitLocalDataService;
import android.core.compat.service.LoadDataService;
import android.core.compat.service.ReloginService;
import android.core.compat.service.SyncUserInfoService;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs.Answer;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.handle;
import static com.telritix.hookupmeet.Jobs.photo;
import static com.telritix.hookupmeet.Jobs.scheduled;
import static com.telritix.hookupmeet.Jobs.tap;
import static com.telritix.hookupmeet.Jobs.toast;
import static com.telritix.hookupmeet.Jobs.type;
import static com.telritix.hookupmeet.ServerRule.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up wizard, sign in, reset password and relogin, through the screens against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh, empty pending user, so that fields set by an earlier test are gone, such as the
        // age of 17 that the bad-input test sets.
        App.pendingUser = new UserBasicBean();
    }

    // ---- the host's part: follow started pages ----

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The activity class is looked up by the name of the intent's component. The cast is
        // unchecked, so a caller that expects another page type fails with ClassCastException only
        // where it assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity, so its views can be found and
        // tapped right away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from) throws Exception {
        // A screen may open the next page only after an asynchronous server call, so this polls
        // with peek, which leaves the intent queued, and takes it only once it is there.
        await("no page opened from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one has been dismissed, so await loops
        // keep polling until the expected title appears in sweet_title.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.sweet_title)).getText().toString();
    }

    private static void clickRow(Dialog picker, String name) throws Exception {
        // Each row of the location picker is a plain TextView. The list fills in only after the
        // city data loads, so the search is retried until the named row exists.
        ViewGroup list = picker.findViewById(R.id.locatin_recyclerview);
        await(name + " listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                    // performClick's result ends the wait, so the wait goes on if the row has no
                    // click listener yet.
                    return list.getChildAt(i).performClick();
                }
            }
            return false;
        });
    }

    /**
     * Collects the value of every MessageEvent posted on the default EventBus while it is
     * registered. The subscriber method is public because EventBus only calls public methods.
     */
    public static class LoginEvents {
        final List<String> values = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            values.add(event.getValue());
        }
    }

    @Test
    public void wizardFromRegisterToMainWithANewUser() throws Exception {
        // Opening the Register page from the application context records the intent on the
        // application's shadow, not on any activity, so it is taken from there.
        OpenPageManager.getInstance().openActivity(app, "Register", null);
        RegisterNicknameActivity nickname = start(shadowOf(app).getNextStartedActivity());
        type(nickname, R.id.etNickname, "Annabel");
        tap(nickname.findViewById(R.id.btnContinue));

        RegisterGenderActivity gender = next(nickname);
        tap(gender.findViewById(R.id.rlGenderWoman));
        tap(gender.findViewById(R.id.btnContinue));

        RegisterAgeActivity age = next(gender);
        tap(age.findViewById(R.id.btnContinue));

        RegisterAddressActivity address = next(age);
        // Location permission is granted before the tap that opens the location picker.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(address.findViewById(R.id.rlLocation));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker asks for the local city database through InitLocalDataService. Running that
        // work here is what fills the list that clickRow waits on.
        assertTrue("city database asked for", scheduled().contains(InitLocalDataService.class.getName()));
        handle(InitLocalDataService.class, new Intent());
        clickRow(picker, "Australia");
        clickRow(picker, "Victoria");
        clickRow(picker, "Melbourne");
        picker.findViewById(R.id.ivSave).performClick();
        // The picked country, region and city are shown joined by commas.
        assertEquals("Australia,Victoria,Melbourne", ((TextView) address.findViewById(R.id.tvLocationCountry)).getText().toString());
        tap(address.findViewById(R.id.btnContinue));

        RegisterEmailActivity email = next(address);
        type(email, R.id.etEmail, "annabel@example.org");
        tap(email.findViewById(R.id.btnContinue));

        RegisterPasswordActivity password = next(email);
        type(password, R.id.letPassword, "secret1");
        tap(password.findViewById(R.id.btnContinue));

        RegisterPhotoActivity photo = next(password);
        File folder = Files.createTempDirectory("gallery").toFile();
        photo(folder, "me.jpg");
        // A temporary folder holding one photo, set as Phoenix.mediaFolder, gives the gallery
        // picker something to list.
        Phoenix.mediaFolder = folder;
        tap(photo.findViewById(R.id.rlHeadimage));
        // Confirming the dialog starts the picker activity, whose intent is taken just below.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        ShadowActivity gallery = shadowOf(Robolectric.buildActivity(PickerActivity.class, pick).setup().get());
        // The picker runs as its own activity and its result is handed back to the photo step by
        // hand, because Robolectric does not pass results between activities.
        shadowOf(photo).receiveResult(pick, gallery.getResultCode(), gallery.getResultIntent());
        // The upload is asynchronous. Once it is done, the new head image is a URL on the rule's
        // server.
        await("head photo uploaded", () -> App.pendingUser.getNewheadimg() != null);
        assertTrue(App.pendingUser.getNewheadimg().startsWith(server.server().getBaseUrl()));

        tap(photo.findViewById(R.id.btnContinue));
        await("Main opened", () -> shadowOf(photo).peekNextStartedActivity() != null);
        assertEquals("android.core.compat.activity.MainActivity",
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
        // Reaching Main must have closed every wizard step.
        for (Activity step : new Activity[]{nickname, gender, age, address, email, password, photo}) {
            assertTrue(step + " closed", step.isFinishing());
        }
        UserBasicBean me = App.getCurrentUser();
        assertEquals("annabel@example.org", me.getEmail());
        assertEquals("Annabel", me.getNickname());
        // The gender value stored after tapping rlGenderWoman.
        assertEquals(2, me.getGender());
        // The age step was continued without changes, so 25 is what it keeps by default.
        assertEquals(25, me.getAge());
        // The codepath the flow derives from the picked Australia, Victoria and Melbourne, checked
        // in its exact form.
        assertEquals(",0,AU,VIC,1,", me.getCodepath());
        assertEquals("Melbourne", me.getCity());
        assertEquals("secret1", me.getPassword());
        assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(me.getSessionid()).getStatus());
        // Once the account exists, the pending user is emptied.
        assertNull(App.pendingUser.getEmail());

        // The post-login load reads the device's location and syncs it to the profile.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-37.81);
        here.setLongitude(144.96);
        // A last known GPS fix, so that LoadDataService has a location to read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(scheduled().contains(LoadDataService.class.getName()));
        handle(LoadDataService.class, new Intent());
        assertTrue(scheduled().contains(SyncUserInfoService.class.getName()));
        // The sync runs with syncType 0. The profile fetched next from the server must then carry
        // the latitude.
        handle(SyncUserInfoService.class, new Intent().putExtra(IntentKeys.syncType, 0));
        UserBasicBean synced = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(-37.81, synced.getLatitude().doubleValue(), 1e-6);
        // The stored password survives the load and the sync.
        assertEquals("secret1", App.getCurrentUser().getPassword());
    }

    @Test
    public void eachStepRefusesBadInput() throws Exception {
        // Each step is built directly, not reached through the wizard, so only that step's own
        // checks run against the empty pending user.
        RegisterNicknameActivity nickname = Robolectric.buildActivity(RegisterNicknameActivity.class).setup().get();
        tap(nickname.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_nickname_error), toast(nickname));
        // "Ann" has three characters and is refused for its length.
        type(nickname, R.id.etNickname, "Ann");
        tap(nickname.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_nickname_length), toast(nickname));
        assertNull(shadowOf(nickname).getNextStartedActivity());

        RegisterAgeActivity age = Robolectric.buildActivity(RegisterAgeActivity.class).setup().get();
        // The age is set on the pending user before the tap. At 17 the step shows the
        // age_too_small dialog, and confirming that dialog closes the step without going on.
        App.pendingUser.setAge(17);
        tap(age.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.age_too_small), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        assertTrue(age.isFinishing());
        assertNull(shadowOf(age).getNextStartedActivity());

        RegisterAddressActivity address = Robolectric.buildActivity(RegisterAddressActivity.class).setup().get();
        tap(address.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_location_error), toast(address));
        assertNull(shadowOf(address).getNextStartedActivity());

        server.register("taken");
        RegisterEmailActivity email = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        // "taken@example" has no dot after the @. It is refused as badly formed before any server
        // call, and the contact_us link appears.
        type(email, R.id.etEmail, "taken@example");
        tap(email.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_email_format_error), toast(email));
        assertEquals(View.VISIBLE, email.findViewById(R.id.contact_us).getVisibility());
        type(email, R.id.etEmail, "taken@example.org");
        tap(email.findViewById(R.id.btnContinue));
        String taken = ResponseCode.getMessage(ResponseCode.EMAIL_EXISTS);
        // The server's refusal arrives asynchronously, so the toast is polled until it shows the
        // EMAIL_EXISTS message.
        await("taken email refused", () -> taken.equals(toast(email)));
        assertNull(shadowOf(email).getNextStartedActivity());
        assertNull(App.pendingUser.getEmail());

        RegisterPasswordActivity password = Robolectric.buildActivity(RegisterPasswordActivity.class).setup().get();
        // "abc12" has five characters and is refused, while the seven-character "secret1" passed
        // in the wizard.
        type(password, R.id.letPassword, "abc12");
        tap(password.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_password_length), toast(password));
        assertNull(shadowOf(password).getNextStartedActivity());

        RegisterPhotoActivity photo = Robolectric.buildActivity(RegisterPhotoActivity.class).setup().get();
        tap(photo.findViewById(R.id.btnContinue));
        assertEquals(app.getString(R.string.enter_reg_headimg), toast(photo));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.contact_us).getVisibility());
        // No refused step signs anyone in.
        assertNull(App.getCurrentUser());
    }

    @Test
    public void signInWithTheWrongThenTheRightPassword() throws Exception {
        server.register("lea");
        LoginEvents events = new LoginEvents();
        // Registered before the login screen starts so that the Login event is caught. It is
        // unregistered in finally so it cannot collect events in later tests.
        EventBus.getDefault().register(events);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.etEmail, "lea@example.org");
            type(login, R.id.letPassword, "secret2");
            tap(login.findViewById(R.id.btnLogin));
            String refused = ResponseCode.getMessage(ResponseCode.PASSWORD_ERROR);
            // A wrong password shows a dialog titled with the PASSWORD_ERROR message and opens
            // nothing.
            await("wrong password refused", () -> refused.equals(dialogTitle()));
            assertNull(App.getCurrentUser());
            assertNull(shadowOf(login).getNextStartedActivity());

            // The same screen is used again with the right password.
            type(login, R.id.letPassword, PASSWORD);
            tap(login.findViewById(R.id.btnLogin));
            await("Main opened", () -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals("android.core.compat.activity.MainActivity",
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(events.values.contains("Login"));
            assertTrue(login.isFinishing());
            assertEquals(PASSWORD, App.getCurrentUser().getPassword());
            assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(App.getCurrentUser().getSessionid()).getStatus());
            // A successful sign-in queues both the IM login and the data load.
            assertTrue(scheduled().contains(IMLoginService.class.getName()));
            assertTrue(scheduled().contains(LoadDataService.class.getName()));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void resetPasswordForAnUnknownAndAKnownEmail() throws Exception {
        server.register("kim");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.att_reset_account, "nobody@example.org");
        tap(reset.findViewById(R.id.att_reset_btn_none));
        String unknown = ResponseCode.getMessage(ResponseCode.ACCOUNT_NOT_FOUND);
        await("unknown email refused", () -> unknown.equals(dialogTitle()));
        // An unknown email leaves the reset screen open.
        assertFalse(reset.isFinishing());

        type(reset, R.id.att_reset_account, "kim@example.org");
        tap(reset.findViewById(R.id.att_reset_btn_none));
        await("reset confirmed", () -> app.getString(R.string.reset_success).equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        assertTrue(reset.isFinishing());
        // After the reset the old PASSWORD is refused, which shows that the reset changed the
        // password on the server.
        assertEquals(ResponseCode.PASSWORD_ERROR, signIn("kim@example.org", PASSWORD));
    }

    /** The status of the server's answer to a sign-in. */
    private static int signIn(String email, String password) throws Exception {
        // An Answer collects the asynchronous callback, and its await blocks until the reply
        // comes.
        Answer a = new Answer();
        ApiClient.login(email, password, a);
        return a.await().getStatus();
    }

    @Test
    public void reloginAnswerSignsInAgainWithTheStoredCredentials() throws Exception {
        UserBasicBean me = server.register("max");
        // Makes the registered user, with its session, the current user.
        App.updateUser(me);
        String ended = me.getSessionid();
        // Signing in again here makes the server answer RELOGIN to the next call that uses the
        // stored session, ended, as the getMoments call below shows.
        assertEquals(ResponseCode.SUCCESS, signIn("max@example.org", PASSWORD));

        Answer moments = new Answer();
        ApiClient.getMoments(0, moments);
        assertEquals(ResponseCode.RELOGIN, moments.await().getStatus());
        // A RELOGIN answer queues ReloginService.
        assertTrue(scheduled().contains(ReloginService.class.getName()));

        // Running it signs in again with the stored email and password. The current user gets a
        // new, valid session, keeps PASSWORD, and the IM login is queued again.
        handle(ReloginService.class, new Intent());
        assertNotEquals(ended, App.getCurrentUser().getSessionid());
        assertEquals(PASSWORD, App.getCurrentUser().getPassword());
        assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(App.getCurrentUser().getSessionid()).getStatus());
        assertTrue(scheduled().contains(IMLoginService.class.getName()));
    }
}
