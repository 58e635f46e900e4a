/*
 * Exercises BaseActivity through Screen, a minimal subclass that Robolectric builds for each test.
 * The tests cover the toolbar title and tab switching, the loading dialog, server error bars,
 * closing on navigation, crop-then-upload, and permission answers coming from a child fragment.
 * Screen wires the xUtils back handler and forwards successful crop results to the base class's
 * upload helper. That helper's callback records the uploaded path in a field the test polls. Work
 * started off the main thread is only checked after the main looper is idled.
 */
package android.core.compat.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** A screen as the app writes them: its layout holds the shared toolbar, it handles back itself. */
    @ContentView(R.layout.include_toolbar)
    public static class Screen extends BaseActivity {
        /**
         * Set from the upload callback, whatever thread that runs on. The test reads it through
         * await.
         */
        String uploaded;

        @Event(R.id.toolbar_rl_back)
        private void onBack(View v) {
            finish();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Any non-OK result, including a cancelled crop, goes to handleCropError. Only an OK
            // REQUEST_CROP uploads, passing 5 through unchanged.
            if (resultCode != RESULT_OK) {
                handleCropError(data);
            } else if (requestCode == REQUEST_CROP) {
                uploadFileToService(data, 5, path -> uploaded = path);
            }
        }
    }

    /**
     * setup runs create, start and resume, so the toolbar views are bound before a test touches
     * them.
     */
    private Screen screen() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void toolbarTitleTabsAndBack() {
        Screen s = screen();
        s.setToolbarTitle("Settings");
        TextView title = s.findViewById(R.id.toolbar_tv_title);
        assertEquals("Settings", title.getText().toString());
        // showTabTitle swaps the plain title for the tab strip. hideAllTitle also hides the back
        // button, so the test makes it visible again before clicking it into onBack.
        s.showTabTitle();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.toolbar_stl_title).getVisibility());
        s.hideAllTitle();
        assertEquals(View.GONE, s.toolbar_rl_back.getVisibility());
        s.toolbar_rl_back.setVisibility(View.VISIBLE);
        s.toolbar_rl_back.performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void loadingClosesFromAWorkerAndServerErrorsShowTheirMessage() throws Exception {
        Screen s = screen();
        s.ShowLoading();
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // DismissLoading is called from a plain thread. Its effect is visible only after the main
        // looper has run.
        Thread worker = new Thread(s::DismissLoading);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        s.ShowLoading();
        // A server error both closes the open loading dialog and shows that status's text in the
        // toast bar, here the password-error string.
        s.ShowSerErrorTopMsg(ResponseCode.PASSWORD_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        TextView bar = s.findViewById(R.id.toast_message);
        assertEquals(s.getString(R.string.status_password_error), bar.getText().toString());
    }

    @Test
    public void openingAPageClosesTheScreenOnlyWhenAsked() {
        Screen s = screen();
        // With CloseThis left false, starting another screen leaves this one running; once it is
        // true, the same call finishes the screen.
        s.startActivity(new Intent(s, Screen.class));
        assertFalse(s.isFinishing());
        s.CloseThis = true;
        s.startActivity(new Intent(s, Screen.class));
        assertTrue(s.isFinishing());
    }

    @Test
    public void croppedPhotoIsUploadedAndAnsweredWithItsUrl() throws Exception {
        File photo = photo(Files.createTempDirectory("crop").toFile(), "photo.jpg");
        Screen s = screen();
        // The crop result returns through onActivityResult, so uploaded is eventually filled with
        // a URL on the test server.
        s.startCropActivity(Uri.parse(photo.getPath()));
        await("no upload answer", () -> s.uploaded);
        assertTrue(s.uploaded, s.uploaded.startsWith(server.server().getBaseUrl()));
    }

    /** A page of a screen that asks for fine location itself. */
    public static class Page extends BaseFragment<Object> {
    }

    /** A screen showing a page; the page asks for fine location. Returns the request's code. */
    private static int ask(Screen s) {
        // commitNow attaches the page synchronously, so its permission request reaches the host
        // activity at once.
        Page page = new Page();
        s.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        page.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        // The host chooses the code for a request forwarded from a fragment, so it is read from
        // the shadow instead of assuming 0.
        return shadowOf(s).getLastRequestedPermission().requestCode;
    }

    @Test
    public void aPageAskingForLocationTellsTheScreensListenerOnlyOfAnAnswer() {
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        Screen unheard = screen();
        // A screen with no listener set must accept the answer without failing.
        unheard.onRequestPermissionsResult(ask(unheard), fine, granted);

        Screen s = screen();
        List<Boolean> told = new ArrayList<>();
        // Every answer handed to the listener is recorded; exactly one true is expected.
        s.mPermissionsListener = told::add;
        int first = ask(s);
        // A second request while the first is open is answered at once with no permissions.
        ((Page) s.getSupportFragmentManager().findFragmentByTag("page")).requestPermissions(fine, 0);
        // Answering the first request reaches the listener once. The immediate empty answer to the
        // second request is not reported.
        s.onRequestPermissionsResult(first, fine, granted);
        assertEquals(Collections.singletonList(true), told);
    }
}
