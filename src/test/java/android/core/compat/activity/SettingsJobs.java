package android.core.compat.activity;

import android.app.Activity;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.R;

import org.junit.Assert;
import org.xutils.common.Callback;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the settings tests share: a signed-in user made through the backend stand-in, and waiting for answers. */
final class SettingsJobs {
    static final String PASSWORD = "secret1";

    /** Registers a user through ApiClient and makes it the current user, with its password. */
    static UserBasicBean signUp(String email) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setEmail(email);
        pending.setPassword(PASSWORD);
        pending.setNickname(email.substring(0, email.indexOf('@')));
        pending.setGender(1);
        final ResponseBean[] answer = new ResponseBean[1];
        ApiClient.register(pending, new Callback.CommonCallback<ResponseBean>() {
            public void onSuccess(ResponseBean result) {
                answer[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        waitFor(() -> answer[0] != null);
        UserBasicBean user = JSON.parseObject(answer[0].getResult(), UserBasicBean.class);
        user.setPassword(PASSWORD);
        App.logout();
        App.updateUser(user);
        return user;
    }

    /** Runs the main looper, its clock too, until the condition holds (requests answer on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        Assert.fail("timed out");
    }

    /** A click on a view of an xUtils @Event handler. */
    static void click(View view) throws InterruptedException {
        view.performClick();
    }

    /** The text of the message bar ToastMessage shows on the activity, or null. */
    static String bar(Activity activity) {
        android.widget.TextView bar = activity.findViewById(R.id.toast_message);
        return bar == null ? null : bar.getText().toString();
    }

    private SettingsJobs() {
    }
}
