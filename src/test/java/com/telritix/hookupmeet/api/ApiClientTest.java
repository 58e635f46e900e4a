/*
 * Drives ApiClient's account and upload calls against the backend that ServerRule starts for each
 * test. Sign-up through the rule sets the current user, and the test relies on loginWithAccount
 * sending that user's credentials, so changing them in place steers which refusal comes back.
 * Asynchronous calls report through an Answer, and await blocks until it holds a response.
 */
package com.telritix.hookupmeet.api;

import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs.Answer;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** ApiClient against the running backend stand-in. */
@RunWith(AppTestRunner.class)
public class ApiClientTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void registerThenLoginThenUserInfo() throws Exception {
        UserBasicBean registered = server.signUp("ann");

        // A second login after sign-up must return the same usercode but a fresh session id, and
        // the next call uses that id.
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
        server.signUp("bob");
        // Edits the signed-in user in place; loginWithAccount takes its credentials from there, so
        // this login must fail on the password.
        App.getCurrentUser().setPassword("wrong-one");
        assertEquals(ResponseCode.PASSWORD_ERROR, ApiClient.loginWithAccount().getStatus());
        // With an email the backend has never seen, the refusal changes from a wrong password to
        // an unknown account.
        App.getCurrentUser().setEmail("nobody@example.org");
        assertEquals(ResponseCode.ACCOUNT_NOT_FOUND, ApiClient.loginWithAccount().getStatus());

        Answer taken = new Answer();
        ApiClient.checkEmail("bob@example.org", taken);
        assertEquals(ResponseCode.EMAIL_EXISTS, taken.await().getStatus());
    }

    @Test
    public void uploadComesBackAsUrlServingTheBytes() throws Exception {
        server.signUp("fay");
        File photo = File.createTempFile("photo", ".jpg");
        // Arbitrary bytes that are compared byte for byte after the round trip, so any change to
        // the uploaded content shows as a failure.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 13, 10, 45, 45};
        Files.write(photo.toPath(), bytes);
        Answer a = new Answer();
        ApiClient.uploadImage(photo.getPath(), a);
        ResponseBean r = a.await();
        assertEquals(ResponseCode.SUCCESS, r.getStatus());

        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // A successful upload returns a URL; reading it until read returns -1 collects everything
        // served for it.
        try (InputStream in = new URL(r.getResult()).openStream()) {
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) {
                served.write(buf, 0, n);
            }
        }
        assertArrayEquals(bytes, served.toByteArray());
    }
}
