/*
 * Checks the settings page against the ServerRule backend. The first test opens the privacy row,
 * follows the captured intent into the web page, fetches the URL it loaded from the server and
 * looks for the policy text, then logs out through the confirm dialog. Logging out must finish the
 * page, start the splash and clear App's current user. The second test toggles the hookup switch
 * and, after each toggle, runs the queued SyncUserInfoService work with Jobs.run before reading
 * the value back from the server.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.service.SyncUserInfoService;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page: its agreement rows open the pages the backend serves, and log out ends at the splash. */
@RunWith(AppTestRunner.class)
// the logouts enqueue JobIntentService work, whose scheduler JobIntentService keeps for later tests
@Config(shadows = Jobs.Scheduler.class)
public class SettingScreenTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void privacyPageOpensFromTheBackendAndLogoutEndsAtTheSplash() throws Exception {
        server.signUp("joy");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row starts the web page with its title and URL in the intent rather than loading
        // anything itself.
        tap(settings.findViewById(R.id.att_about_privacy));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.agreement_privacy), open.getStringExtra(IntentKeys.webTitle));
        WebBrowseActivity web = Robolectric.buildActivity(WebBrowseActivity.class, open).setup().get();
        // The shadow WebView records the URL the page loaded, which is then fetched directly from
        // the server.
        String url = shadowOf((WebView) web.findViewById(R.id.att_web_bro_wv_context)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the whole stream one token, so the full page body is
            // searched.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Privacy Policy"));
        }

        tap(settings.findViewById(R.id.att_set_ll_logout));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Confirming logout finishes the settings page and starts the splash, and App no longer
        // has a current user.
        assertTrue(settings.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.getCurrentUser());
    }

    /**
     * Reads ishookup from the server's copy of the user, not the local one, so it shows whether
     * the sync reached the server.
     */
    private static int serverIshookup(UserBasicBean me) {
        return JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class).getIshookup();
    }

    @Test
    public void hookupSwitchedOnThenOffReachesTheServerEachTime() throws Exception {
        Jobs.clear();
        UserBasicBean me = server.signUp("kit");
        // The local user starts with ishookup 2, which the last assertion shows is the value for
        // the switch off. Checking the switch gives 1.
        App.getCurrentUser().setIshookup(2);
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton hookup = settings.findViewById(R.id.sbHookup);
        hookup.setChecked(true);
        // The toggle only queues the sync, so the server changes only after this run.
        Jobs.run(SyncUserInfoService.class);
        assertEquals(1, serverIshookup(me));
        hookup.setChecked(false);
        Jobs.run(SyncUserInfoService.class);
        assertEquals(2, serverIshookup(me));
    }
}
