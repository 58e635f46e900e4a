package com.telritix.hookupmeet.api;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.service.ReloginService;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** ApiClient against the running backend stand-in. */
@RunWith(AppTestRunner.class)
public class ApiClientTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Holds the answer of an async call. */
    private static class Answer implements ResultCallback<ResponseBean>, Callback.CommonCallback<ResponseBean> {
        ResponseBean response;
        Throwable error;
        boolean finished;

        public void onSuccess(ResponseBean result) {
            response = result;
        }

        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        public void onCancelled(CancelledException cex) {
        }

        public void onFinished() {
            finished = true;
        }

        /** Runs the main looper until the answer is in. */
        ResponseBean await() throws Exception {
            for (int i = 0; i < 3000 && !finished; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            if (error != null) {
                throw new AssertionError(error);
            }
            assertNotNull("no answer", response);
            return response;
        }
    }

    /** Registers a user through ApiClient and makes it the current user, with its password. */
    private UserBasicBean register(String email) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setEmail(email);
        pending.setPassword("secret1");
        pending.setNickname(email.substring(0, email.indexOf('@')));
        pending.setGender(1);
        Answer a = new Answer();
        ApiClient.register(pending, a);
        ResponseBean r = a.await();
        assertEquals(ResponseCode.SUCCESS, r.getStatus());
        UserBasicBean user = JSON.parseObject(r.getResult(), UserBasicBean.class);
        user.setPassword("secret1");
        App.logout();
        App.updateUser(user);
        return user;
    }

    @Test
    public void registerThenLoginThenUserInfo() throws Exception {
        UserBasicBean registered = register("ann@example.org");

        ResponseBean login = ApiClient.loginWithAccount();
        assertEquals(ResponseCode.SUCCESS, login.getStatus());
        UserBasicBean signedIn = JSON.parseObject(login.getResult(), UserBasicBean.class);
        assertEquals(registered.getUsercode(), signedIn.getUsercode());
        assertNotEquals(registered.getSessionid(), signedIn.getSessionid());

        ResponseBean info = ApiClient.getUserInfo(signedIn.getSessionid());
        assertEquals(ResponseCode.SUCCESS, info.getStatus());
        UserBasicBean me = JSON.parseObject(info.getResult(), UserBasicBean.class);
        assertEquals("ann", me.getNickname());
        assertEquals("ann@example.org", me.getEmail());
    }

    @Test
    public void refusedSignIns() throws Exception {
        register("bob@example.org");
        App.getCurrentUser().setPassword("wrong-one");
        assertEquals(ResponseCode.PASSWORD_ERROR, ApiClient.loginWithAccount().getStatus());
        App.getCurrentUser().setEmail("nobody@example.org");
        assertEquals(ResponseCode.ACCOUNT_NOT_FOUND, ApiClient.loginWithAccount().getStatus());

        Answer taken = new Answer();
        ApiClient.checkEmail("bob@example.org", taken);
        assertEquals(ResponseCode.EMAIL_EXISTS, taken.await().getStatus());
    }

    @Test
    public void staleSessionStartsRelogin() throws Exception {
        register("cat@example.org");
        App.getCurrentUser().setSessionid("stale");
        Answer a = new Answer();
        ApiClient.getMoments(0, a);
        assertEquals(ResponseCode.RELOGIN, a.await().getStatus());

        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean relogin = false;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            relogin |= job.getService().getClassName().equals(ReloginService.class.getName());
        }
        assertTrue("ReloginService not enqueued", relogin);
    }

    @Test
    public void likesBothWaysMakeAMatch() throws Exception {
        UserBasicBean dan = register("dan@example.org");
        UserBasicBean eve = register("eve@example.org");
        assertEquals(ResponseCode.SUCCESS, ApiClient.setLikeStatus(dan.getUsercode(), 1).getStatus());
        App.updateUser(dan);
        assertEquals(ResponseCode.LIKE_SUCCESS, ApiClient.setLikeStatus(eve.getUsercode(), 1).getStatus());
    }

    @Test
    public void uploadComesBackAsUrlServingTheBytes() throws Exception {
        register("fay@example.org");
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 13, 10, 45, 45};
        Files.write(photo.toPath(), bytes);
        Answer a = new Answer();
        ApiClient.uploadImage(photo.getPath(), a);
        ResponseBean r = a.await();
        assertEquals(ResponseCode.SUCCESS, r.getStatus());

        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(r.getResult()).openStream()) {
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                served.write(buf, 0, n);
            }
        }
        assertArrayEquals(bytes, served.toByteArray());
    }
}
