/*
 * Logs the current user in again on a background job after resetting the IM manager, choosing
 * Facebook credentials first, then Google, and otherwise the plain account login. A successful
 * reply replaces the stored user through App.updateUser and then either posts a DataEvent or
 * starts the IM login and data loading through ServiceLauncher. The failure statuses that are
 * handled turn into EventBus events for other code to react to. A null response or any other
 * status posts nothing and starts nothing.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.ActionEvent;
import android.core.compat.event.ClickEvent;
import android.core.compat.event.DataEvent;
import android.core.compat.event.RefreshEvent;
import android.core.compat.event.StatusEvent;
import android.core.compat.cache.album.ImManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

public class ReloginService extends JobIntentService {

    /**
     * Reached through ServiceLauncher.startRelogin; the job ID is fixed because JobIntentService
     * needs the same ID for every enqueue of one service class.
     */
    static void enqueue(Context context) {
        enqueueWork(context, ReloginService.class, 99987, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Runs before any login request on every branch, so the IM state is reset even when the
        // login then fails.
        ImManager.getInstance().reset();
        ResponseBean responseBean;
        // Facebook account
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getFacebookid()) && !TextUtils.isEmpty(App.getCurrentUser().getFacebooktoken())) {
            // Chosen only when both the Facebook id and token are non-empty; with a current user
            // missing either, control falls to the Google check and then to the account login.
            responseBean = ApiClient.loginWithFacebook();
            if (responseBean != null && (responseBean.getStatus() == ResponseCode.SUCCESS || responseBean.getStatus() == ResponseCode.successNeedData)) {
                App.updateUser(JSON.parseObject(responseBean.getResult(), UserBasicBean.class));
                // successNeedData posts a DataEvent instead of starting the IM login and data
                // load, so the user still gets updated but nothing else is launched.
                if (responseBean.getStatus() == ResponseCode.successNeedData) {
                    EventBus.getDefault().post(new DataEvent());
                } else {
                    ServiceLauncher.startImLogin(1);
                    ServiceLauncher.startLoadData();
                }
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.facebookInvalid) {
                EventBus.getDefault().post(new RefreshEvent());
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
                EventBus.getDefault().post(new ClickEvent());
            }
        // Google account
        } else if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getGoogleid()) && !TextUtils.isEmpty(App.getCurrentUser().getGoogletoken())) {
            responseBean = ApiClient.loginWithGoogle();
            if (responseBean != null && (responseBean.getStatus() == ResponseCode.SUCCESS || responseBean.getStatus() == ResponseCode.successNeedData)) {
                App.updateUser(JSON.parseObject(responseBean.getResult(), UserBasicBean.class));
                if (responseBean.getStatus() == ResponseCode.successNeedData) {
                    EventBus.getDefault().post(new DataEvent());
                } else {
                    ServiceLauncher.startImLogin(1);
                    ServiceLauncher.startLoadData();
                }
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.googleInvalid) {
                // googleInvalid plays the same role here that facebookInvalid plays in the
                // Facebook branch: both post a RefreshEvent.
                EventBus.getDefault().post(new RefreshEvent());
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
                EventBus.getDefault().post(new ClickEvent());
            }
        // account login; the stored password is kept
        } else {
            // Also the path when there is no current user at all, since both social checks need a
            // non-null user.
            responseBean = ApiClient.loginWithAccount();
            if (responseBean != null && (responseBean.getStatus() == ResponseCode.SUCCESS || responseBean.getStatus() == ResponseCode.successNeedData)) {
                UserBasicBean userBasicBean = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                // The parsed reply becomes the whole stored user, so without this copy a non-empty
                // local password would be replaced by whatever the reply carried.
                if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getPassword())) {
                    userBasicBean.setPassword(App.getCurrentUser().getPassword());
                }
                App.updateUser(userBasicBean);
                if (responseBean.getStatus() == ResponseCode.successNeedData) {
                    EventBus.getDefault().post(new DataEvent());
                } else {
                    // Unlike the social branches, a plain SUCCESS here starts only the IM login
                    // and not startLoadData.
                    ServiceLauncher.startImLogin(1);
                }
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.statusChanged) {
                EventBus.getDefault().post(new StatusEvent());
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
                EventBus.getDefault().post(new ClickEvent());
            } else if (responseBean != null && responseBean.getStatus() == ResponseCode.needAction) {
                // needAction and statusChanged are handled only for account logins; the social
                // branches ignore these statuses.
                EventBus.getDefault().post(new ActionEvent());
            }
        }
    }
}
