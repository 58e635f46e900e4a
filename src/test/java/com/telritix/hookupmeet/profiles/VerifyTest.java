/*
 * Drives photo verification end to end under Robolectric. It starts at the profile fragment's
 * verify row, goes through VerifyActivity and VerifyPhotoActivity to a camera shot, and confirms
 * the pose, then checks that both the app's current user and the server's record end with
 * verifystate 1. ServerRule and Screens are shared fixtures for the test. tearDown calls
 * screens.closeAll() and clears Phoenix's static media folder, so the next test starts from
 * Phoenix's default folder.
 */
package com.telritix.hookupmeet.profiles;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.core.compat.activity.VerifyActivity;
import android.core.compat.activity.VerifyPhotoActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.fragment.MyProfileFragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.camera.CameraActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.Screens;
import com.telritix.hookupmeet.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.photo;
import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Photo verification, reached from the profile tab, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class VerifyTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.closeAll();
        // mediaFolder is static, so leaving it set would make the picker and camera of later tests
        // read this test's folder instead of the app's external Pictures or Movies directory.
        Phoenix.mediaFolder = null;
    }

    @Test
    public void poseSelfieIsSentAndTheUserAwaitsReview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera screen returns the newest picture in Phoenix.mediaFolder, so the selfie
        // written here becomes the "photo taken" once the camera screen is built.
        Phoenix.mediaFolder = new File(app.getCacheDir(), "camera");
        photo(Phoenix.mediaFolder, "selfie.jpg");
        UserBasicBean me = server.signUp("Eve");

        BaseActivity main = screens.show(MyProfileFragment.getInstance());
        tap(main.findViewById(R.id.llVerify));
        // A tap only records the intent it starts, because Robolectric does not launch it. The
        // next screen is built and set up from that recorded intent by hand.
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(verify.findViewById(R.id.btnVerify));
        Intent next = shadowOf(verify).getNextStartedActivity();
        VerifyPhotoActivity photo = Robolectric.buildActivity(VerifyPhotoActivity.class, next).setup().get();

        tap(photo.findViewById(R.id.btnGetVerified));
        tap(photo.findViewById(R.id.btnReady));
        ShadowActivity.IntentForResult camera;
        // The photo screen may start other activities for result before the camera, and this loop
        // skips them. If no camera intent was started, camera ends up null and the test fails on
        // the loop check.
        do {
            camera = shadowOf(photo).getNextStartedActivityForResult();
        } while (!CameraActivity.class.getName().equals(camera.intent.getComponent().getClassName()));
        // Setting up the camera screen runs its onCreate, which picks the selfie and finishes at
        // once, so its result code and result intent can be read right away.
        ShadowActivity shot = shadowOf(Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get());
        // Hands the camera's result to the photo screen's onActivityResult, as the system would on
        // return. The verified panel should be visible only after this.
        shadowOf(photo).receiveResult(camera.intent, shot.getResultCode(), shot.getResultIntent());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.llVerified).getVisibility());

        tap(photo.findViewById(R.id.btnYes));
        // Waits until the app's cached user reports verifystate 1. The next lines then read the
        // server's copy separately, through getUserInfo with Eve's session id.
        await(() -> App.getCurrentUser().getVerifystate() == 1);
        UserBasicBean onServer = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(1, onServer.getVerifystate());
    }
}
