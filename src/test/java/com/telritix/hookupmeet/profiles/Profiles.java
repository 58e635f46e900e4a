package com.telritix.hookupmeet.profiles;

import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** What the profile tests share: users on the backend stand-in, the signed-in user, photos. */
final class Profiles {
    private Profiles() {
    }

    /** Runs the main looper until value is non-null and not false (HTTP answers come back on it). */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Signs up through ApiClient as the sign-up flow does; the bean carries the given profile fields. */
    static UserBasicBean register(UserBasicBean pending) throws Exception {
        pending.setEmail(pending.getNickname() + System.nanoTime() + "@example.org");
        pending.setPassword("secret1");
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
        UserBasicBean user = JSON.parseObject(await(() -> answer[0]).getResult(), UserBasicBean.class);
        user.setPassword("secret1");
        return user;
    }

    static UserBasicBean register(String nickname) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname(nickname);
        pending.setGender(2);
        pending.setAge(30);
        return register(pending);
    }

    /** A tap on a view wired by xUtils' @Event, which drops a click that comes within 300 ms of the last. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(350);
        v.performClick();
    }

    static void signIn(UserBasicBean user) {
        App.logout();
        App.updateUser(user);
    }

    /** A real JPEG file (the verification step writes EXIF into it). */
    static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Uploads a photo into the signed-in user's album (mediatype 1 public, 6 private). */
    static void upload(File photo, int mediatype) throws Exception {
        final ResponseBean[] answer = new ResponseBean[1];
        ApiClient.uploadUserImage(photo.getPath(), mediatype, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                throw new AssertionError(ex);
            }

            @Override
            public void onFinished() {
            }
        });
        await(() -> answer[0]);
    }
}
