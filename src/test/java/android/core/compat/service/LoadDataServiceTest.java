package android.core.compat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.res.Resources;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.IntentKeys;
import android.core.compat.storage.AreaDataSource;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(AppTestRunner.class)
public class LoadDataServiceTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void refreshesTheUserKeepingThePasswordAndAddsTheSystemConversations() throws Exception {
        // signed in with a nickname that the server no longer has
        UserBasicBean dan = server.register("dan");
        // The local nickname now differs from the server's, so the check on the nickname can pass
        // only if the service took the server's copy.
        dan.setNickname("stale");
        App.updateUser(dan);
        // A null intent is passed, so the refresh must not depend on any extras.
        Robolectric.buildService(LoadDataService.class).create().get().onHandleWork(null);

        assertEquals("dan", App.getCurrentUser().getNickname());
        // The refresh must keep the password held locally instead of losing it when the server's
        // profile replaces the user.
        assertEquals(ServerRule.PASSWORD, App.getCurrentUser().getPassword());
        AreaDataSource data = new AreaDataSource();
        // The system conversations are looked up in the local database as users of these codes.
        assertNotNull(data.findUser("feedback_message"));
        assertNotNull(data.findUser("manage_access_message"));
    }

    @Test
    public void oneSyncServiceSendsEachWorkItemAfterOthersFailedOrWereDone() throws Exception {
        UserBasicBean dan = server.register("dan");
        server.signIn(dan);
        SyncUserInfoService sync = Robolectric.buildService(SyncUserInfoService.class).create().get();
        // Every call reuses this one work item of syncType 0.
        Intent work = new Intent().putExtra(IntentKeys.syncType, 0);
        String url = ApiUrls.baseUrl;
        ApiUrls.baseUrl = "http://127.0.0.1:1/";
        sync.onHandleWork(work);
        ApiUrls.baseUrl = url;

        // Each round changes the nickname locally and syncs with the same service instance. The
        // server must then report the new nickname, which shows the service still sends after both
        // a failed item and a completed one.
        for (String nickname : new String[]{"first", "second"}) {
            dan.setNickname(nickname);
            App.updateUser(dan);
            sync.onHandleWork(work);
            assertEquals(nickname, JSON.parseObject(ApiClient.getUserInfo(dan.getSessionid()).getResult(), UserBasicBean.class).getNickname());
        }
    }

    /** The bundled city database breaks off after 1000 bytes the first time it is read, as on a full disk. */
    @Implements(Resources.class)
    public static class BrokenFirstCopy extends ShadowResources {
        /**
         * The flag is static, so it holds across every shadow instance in a run and is reset by
         * the test.
         */
        static boolean failed;
        @RealObject
        private Resources real;

        @Implementation
        protected InputStream openRawResource(int id) {
            // The two-argument overload reaches the real resources without re-entering this
            // shadowed one-argument method.
            InputStream in = real.openRawResource(id, new TypedValue());
            // Every open after the first gets the stream unchanged.
            if (failed) return in;
            failed = true;
            return new FilterInputStream(in) {
                private boolean read;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // A second read fails, so the copy stops with at most 1000 bytes written.
                    if (read) throw new IOException("No space left on device");
                    read = true;
                    // The first read returns at most 1000 bytes, whatever length was asked for.
                    return super.read(b, off, Math.min(len, 1000));
                }
            };
        }
    }

    @Test
    @Config(shadows = BrokenFirstCopy.class)
    public void aCityCopyThatBreaksOffIsMadeAgainInFull() throws Exception {
        // The static flag may still be true from an earlier test, and then the first copy would
        // not break.
        BrokenFirstCopy.failed = false;
        // The first run reads the broken stream and the second must notice the short file. Only a
        // full second copy gives the expected length.
        Jobs.handle(InitLocalDataService.class, new Intent());
        Jobs.handle(InitLocalDataService.class, new Intent());
        // the size of res/raw/global_city_all
        assertEquals(3072, new File(App.getInstance().getFilesDir(), "city.db").length());
    }
}
