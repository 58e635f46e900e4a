package android.core.compat.register;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.LoginActivity;
import android.core.compat.activity.ResetPasswordActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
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
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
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
import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        App.pendingUser = new UserBasicBean();
    }

    // ---- the host's part: run the main looper, follow started pages, run enqueued jobs ----

    private static void await(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from) throws Exception {
        await("no page opened from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap on a view of the screen. */
    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
    }

    /** The newest message bar of the screen. */
    private static String toast(Activity a) {
        ViewGroup root = a.findViewById(android.R.id.content);
        String text = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.toast_message) {
                text = ((TextView) root.getChildAt(i)).getText().toString();
            }
        }
        return text;
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.sweet_title)).getText().toString();
    }

    private List<String> pendingJobs() {
        List<String> names = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            names.add(job.getService().getClassName());
        }
        return names;
    }

    /** Runs a job service's work on this thread, as the system would on its own. */
    private static void runJob(Class<? extends Service> type, Intent intent) throws Exception {
        Service service = Robolectric.buildService(type).create().get();
        Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, intent);
    }

    /** Holds the server's answer to an async call. */
    private static class Answer implements ResultCallback<ResponseBean>, Callback.CommonCallback<ResponseBean> {
        ResponseBean response;

        public void onSuccess(ResponseBean result) {
            response = result;
        }

        public void onError(Throwable ex, boolean isOnCallback) {
        }

        public void onCancelled(CancelledException cex) {
        }

        public void onFinished() {
        }

        ResponseBean await() throws Exception {
            AccountTest.await("no answer", () -> response != null);
            return response;
        }
    }

    /** Signs a user up through ApiClient, as another device would. */
    private static UserBasicBean signUp(String email) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setEmail(email);
        pending.setPassword("secret1");
        pending.setNickname("someone");
        Answer a = new Answer();
        ApiClient.register(pending, a);
        return JSON.parseObject(a.await().getResult(), UserBasicBean.class);
    }

    private static void clickRow(Dialog picker, String name) throws Exception {
        ViewGroup list = picker.findViewById(R.id.locatin_recyclerview);
        await(name + " listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                    return list.getChildAt(i).performClick();
                }
            }
            return false;
        });
    }

    public static class LoginEvents {
        final List<String> values = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            values.add(event.getValue());
        }
    }

    @Test
    public void wizardFromRegisterToMainWithANewUser() throws Exception {
        OpenPageManager.getInstance().openActivity(app, "Register", null);
        RegisterNicknameActivity nickname = start(shadowOf(app).getNextStartedActivity());
        type(nickname, R.id.etNickname, "Annabel");
        click(nickname, R.id.btnContinue);

        RegisterGenderActivity gender = next(nickname);
        click(gender, R.id.rlGenderWoman);
        click(gender, R.id.btnContinue);

        RegisterAgeActivity age = next(gender);
        click(age, R.id.btnContinue);

        RegisterAddressActivity address = next(age);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(address, R.id.rlLocation);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("city database asked for", pendingJobs().contains(InitLocalDataService.class.getName()));
        runJob(InitLocalDataService.class, new Intent());
        clickRow(picker, "Australia");
        clickRow(picker, "Victoria");
        clickRow(picker, "Melbourne");
        picker.findViewById(R.id.ivSave).performClick();
        assertEquals("Australia,Victoria,Melbourne", ((TextView) address.findViewById(R.id.tvLocationCountry)).getText().toString());
        click(address, R.id.btnContinue);

        RegisterEmailActivity email = next(address);
        type(email, R.id.etEmail, "annabel@example.org");
        click(email, R.id.btnContinue);

        RegisterPasswordActivity password = next(email);
        type(password, R.id.letPassword, "secret1");
        click(password, R.id.btnContinue);

        RegisterPhotoActivity photo = next(password);
        File folder = Files.createTempDirectory("gallery").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "me.png"))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Phoenix.mediaFolder = folder;
        click(photo, R.id.rlHeadimage);
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        ShadowActivity gallery = shadowOf(Robolectric.buildActivity(PickerActivity.class, pick).setup().get());
        shadowOf(photo).receiveResult(pick, gallery.getResultCode(), gallery.getResultIntent());
        await("head photo uploaded", () -> App.pendingUser.getNewheadimg() != null);
        assertTrue(App.pendingUser.getNewheadimg().startsWith(server.server().getBaseUrl()));

        click(photo, R.id.btnContinue);
        await("Main opened", () -> shadowOf(photo).peekNextStartedActivity() != null);
        assertEquals("android.core.compat.activity.MainActivity",
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
        for (Activity step : new Activity[]{nickname, gender, age, address, email, password, photo}) {
            assertTrue(step + " closed", step.isFinishing());
        }
        UserBasicBean me = App.getCurrentUser();
        assertEquals("annabel@example.org", me.getEmail());
        assertEquals("Annabel", me.getNickname());
        assertEquals(2, me.getGender());
        assertEquals(25, me.getAge());
        assertEquals(",0,AU,VIC,1,", me.getCodepath());
        assertEquals("Melbourne", me.getCity());
        assertEquals("secret1", me.getPassword());
        assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(me.getSessionid()).getStatus());
        assertNull(App.pendingUser.getEmail());

        // The post-login load reads the device's location and syncs it to the profile.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-37.81);
        here.setLongitude(144.96);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(pendingJobs().contains(LoadDataService.class.getName()));
        runJob(LoadDataService.class, new Intent());
        assertTrue(pendingJobs().contains(SyncUserInfoService.class.getName()));
        runJob(SyncUserInfoService.class, new Intent().putExtra(IntentKeys.syncType, 0));
        UserBasicBean synced = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(-37.81, synced.getLatitude().doubleValue(), 1e-6);
        assertEquals("secret1", App.getCurrentUser().getPassword());
    }

    @Test
    public void eachStepRefusesBadInput() throws Exception {
        RegisterNicknameActivity nickname = Robolectric.buildActivity(RegisterNicknameActivity.class).setup().get();
        click(nickname, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_nickname_error), toast(nickname));
        type(nickname, R.id.etNickname, "Ann");
        click(nickname, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_nickname_length), toast(nickname));
        assertNull(shadowOf(nickname).getNextStartedActivity());

        RegisterAgeActivity age = Robolectric.buildActivity(RegisterAgeActivity.class).setup().get();
        App.pendingUser.setAge(17);
        click(age, R.id.btnContinue);
        assertEquals(app.getString(R.string.age_too_small), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        assertTrue(age.isFinishing());
        assertNull(shadowOf(age).getNextStartedActivity());

        RegisterAddressActivity address = Robolectric.buildActivity(RegisterAddressActivity.class).setup().get();
        click(address, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_location_error), toast(address));
        assertNull(shadowOf(address).getNextStartedActivity());

        signUp("taken@example.org");
        RegisterEmailActivity email = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        type(email, R.id.etEmail, "taken@example");
        click(email, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_email_format_error), toast(email));
        assertEquals(View.VISIBLE, email.findViewById(R.id.contact_us).getVisibility());
        type(email, R.id.etEmail, "taken@example.org");
        click(email, R.id.btnContinue);
        String taken = ResponseCode.getMessage(ResponseCode.EMAIL_EXISTS);
        await("taken email refused", () -> taken.equals(toast(email)));
        assertNull(shadowOf(email).getNextStartedActivity());
        assertNull(App.pendingUser.getEmail());

        RegisterPasswordActivity password = Robolectric.buildActivity(RegisterPasswordActivity.class).setup().get();
        type(password, R.id.letPassword, "abc12");
        click(password, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_password_length), toast(password));
        assertNull(shadowOf(password).getNextStartedActivity());

        RegisterPhotoActivity photo = Robolectric.buildActivity(RegisterPhotoActivity.class).setup().get();
        click(photo, R.id.btnContinue);
        assertEquals(app.getString(R.string.enter_reg_headimg), toast(photo));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.contact_us).getVisibility());
        assertNull(App.getCurrentUser());
    }

    @Test
    public void signInWithTheWrongThenTheRightPassword() throws Exception {
        signUp("lea@example.org");
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.etEmail, "lea@example.org");
            type(login, R.id.letPassword, "secret2");
            click(login, R.id.btnLogin);
            String refused = ResponseCode.getMessage(ResponseCode.PASSWORD_ERROR);
            await("wrong password refused", () -> refused.equals(dialogTitle()));
            assertNull(App.getCurrentUser());
            assertNull(shadowOf(login).getNextStartedActivity());

            type(login, R.id.letPassword, "secret1");
            click(login, R.id.btnLogin);
            await("Main opened", () -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals("android.core.compat.activity.MainActivity",
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(events.values.contains("Login"));
            assertTrue(login.isFinishing());
            assertEquals("secret1", App.getCurrentUser().getPassword());
            assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(App.getCurrentUser().getSessionid()).getStatus());
            assertTrue(pendingJobs().contains(IMLoginService.class.getName()));
            assertTrue(pendingJobs().contains(LoadDataService.class.getName()));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void resetPasswordForAnUnknownAndAKnownEmail() throws Exception {
        signUp("kim@example.org");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.att_reset_account, "nobody@example.org");
        click(reset, R.id.att_reset_btn_none);
        String unknown = ResponseCode.getMessage(ResponseCode.ACCOUNT_NOT_FOUND);
        await("unknown email refused", () -> unknown.equals(dialogTitle()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.att_reset_account, "kim@example.org");
        click(reset, R.id.att_reset_btn_none);
        await("reset confirmed", () -> app.getString(R.string.reset_success).equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        assertTrue(reset.isFinishing());
        assertEquals(ResponseCode.PASSWORD_ERROR, signIn("kim@example.org", "secret1"));
    }

    /** The status of the server's answer to a sign-in. */
    private static int signIn(String email, String password) throws Exception {
        Answer a = new Answer();
        ApiClient.login(email, password, a);
        return a.await().getStatus();
    }

    @Test
    public void reloginAnswerSignsInAgainWithTheStoredCredentials() throws Exception {
        UserBasicBean me = signUp("max@example.org");
        me.setPassword("secret1");
        App.updateUser(me);
        String ended = me.getSessionid();
        assertEquals(ResponseCode.SUCCESS, signIn("max@example.org", "secret1"));

        Answer moments = new Answer();
        ApiClient.getMoments(0, moments);
        assertEquals(ResponseCode.RELOGIN, moments.await().getStatus());
        assertTrue(pendingJobs().contains(ReloginService.class.getName()));

        runJob(ReloginService.class, new Intent());
        assertNotEquals(ended, App.getCurrentUser().getSessionid());
        assertEquals("secret1", App.getCurrentUser().getPassword());
        assertEquals(ResponseCode.SUCCESS, ApiClient.getUserInfo(App.getCurrentUser().getSessionid()).getStatus());
        assertTrue(pendingJobs().contains(IMLoginService.class.getName()));
    }
}
