/*
 * Drives the in-app update path end to end. A release published on the test server is fetched and
 * saved as the version record, the settings screen shows it, and confirming the offer starts
 * DownloadService. The test then runs that service twice with the same intent. The first run
 * writes the file, which is checked against the record's MD5. The second run finds the matching
 * file and posts notification 6.
 */
package android.core.compat.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.bean.VersionRecordBean;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.service.DownloadService;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.FileUtils;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version record shows the update dialog; its download lands with the record's MD5 and is offered for install. */
@RunWith(AppTestRunner.class)
public class UpdateJobTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void newerVersionOffersTheUpdateAndTheDownloadMatchesItsMd5() throws Exception {
        // A signed-in user is needed before the version record is fetched. Build 99, named 9.9, is
        // what the settings screen treats as a new version.
        server.signUp("ida");
        byte[] apk = "a newer build of the app".getBytes("UTF-8");
        server.server().publishRelease(99, "9.9", apk);
        // the step of the post-login data load that keeps the version record
        AppPrefs.saveVersionRecord(ApiClient.getVersionRecord().getResult());
        // The record is parsed from the JSON the app stored, so the MD5 compared later is the one
        // the app itself kept.
        VersionRecordBean record = JSON.parseObject(AppPrefs.getVersionRecord(), VersionRecordBean.class);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings row takes the version name from the stored record and shows the new-version
        // mark because that record is newer.
        assertEquals("9.9", ((TextView) settings.findViewById(R.id.att_set_tv_versioncode)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.att_set_tv_new_version).getVisibility());
        settings.findViewById(R.id.att_set_ll_version).performClick();
        SweetAlertDialog offer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the offer only queues DownloadService. The started intent is captured below
        // rather than run.
        offer.findViewById(R.id.sweet_confirm).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the captured intent is replayed
        // by hand, with startId 1 for the first run.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The expected file name is the version name plus .apk, under the app's external downloads
        // directory.
        File apkFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "9.9.apk");
        // The download finishes off the main thread. Waiting until the size equals the published
        // bytes (24 for this text) keeps the MD5 check from reading a partial file.
        awaitWithClock(() -> apkFile.length() == apk.length);
        assertTrue(FileUtils.checkMd5(apkFile, record.getFilemd5()));

        // asked again, the file already there with the right MD5 is offered for install at once
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked with no wait, so the install offer has been posted by the time startCommand
        // returns.
        assertNotNull(shadowOf(notifications).getNotification(6));
    }
}
