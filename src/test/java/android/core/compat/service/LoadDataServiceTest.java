package android.core.compat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.storage.AreaDataSource;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LoadDataServiceTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void refreshesTheUserKeepingThePasswordAndAddsTheSystemConversations() throws Exception {
        // signed in with a nickname that the server no longer has
        UserBasicBean dan = server.register("dan");
        dan.setNickname("stale");
        App.updateUser(dan);
        Robolectric.buildService(LoadDataService.class).create().get().onHandleWork(null);

        assertEquals("dan", App.getCurrentUser().getNickname());
        assertEquals("secret1", App.getCurrentUser().getPassword());
        AreaDataSource data = new AreaDataSource();
        assertNotNull(data.findUser("feedback_message"));
        assertNotNull(data.findUser("manage_access_message"));
    }
}
