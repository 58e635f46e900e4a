package android.core.compat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.storage.AreaDataSource;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;

@RunWith(AppTestRunner.class)
public class LoadDataServiceTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Registers through ApiClient and signs the new user in locally, as the sign-up flow does. */
    private static void signUp() throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setEmail("dan@example.org");
        pending.setPassword("secret1");
        pending.setNickname("dan");
        pending.setGender(1);
        final ResponseBean[] answer = new ResponseBean[1];
        ApiClient.register(pending, new Callback.CommonCallback<ResponseBean>() {
            public void onSuccess(ResponseBean result) {
                answer[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                throw new AssertionError(ex);
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        UserBasicBean user = JSON.parseObject(answer[0].getResult(), UserBasicBean.class);
        user.setPassword("secret1");
        user.setNickname("stale");
        App.updateUser(user);
    }

    @Test
    public void refreshesTheUserKeepingThePasswordAndAddsTheSystemConversations() throws Exception {
        signUp();
        Robolectric.buildService(LoadDataService.class).create().get().onHandleWork(null);

        assertEquals("dan", App.getCurrentUser().getNickname());
        assertEquals("secret1", App.getCurrentUser().getPassword());
        AreaDataSource data = new AreaDataSource();
        assertNotNull(data.findUser("feedback_message"));
        assertNotNull(data.findUser("manage_access_message"));
    }
}
