/*
 * Queued job that keeps retrying one of two requests until it succeeds or gives up. Type -1 or 0
 * asks the server for the user's info, and type 1 uploads game data for the id in the data extra.
 * Both requests store the reply as the current user while keeping the local password. The
 * syncType, gameId, keepRunning and failCount fields are reset from each work item, and the retry
 * loop reads them as its state.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.LogUtil;

public class SyncUserInfoService extends JobIntentService {
    private static final String TAG = SyncUserInfoService.class.getName();
    /**
     * Loop flag: set false on success, on stopSync or when the user is gone, and true after a
     * failure.
     */
    Boolean keepRunning = true;

    private int syncType = -1;

    private int failCount = 0;

    /**
     * Read from the data extra; a type-1 request needs it to be non-zero.
     */
    private int gameId = 0;

    static void enqueueSync(Context context, Intent work) {
        enqueueWork(context, SyncUserInfoService.class, 99991, work);
    }

    @Override
    protected void onHandleWork(Intent work) {
        // Work without extras is dropped because the sync type cannot be known.
        if (work == null || work.getExtras() == null) return;
        syncType = work.getExtras().getInt(IntentKeys.syncType, -1);
        gameId = work.getExtras().getInt(IntentKeys.data, 0);
        LogUtil.i(TAG + ":同步类型-" + syncType);
        // Game data cannot be uploaded without a game id, so this work ends before any request.
        if (syncType == 1 && gameId == 0) return;
        LogUtil.i(TAG + ":开始");
        // Each work item starts afresh, also on a service instance that handled earlier items.
        keepRunning = true;
        failCount = 0;
        // retry up to 6 times, waiting between attempts
        while (keepRunning) {
            // Trace of six failures: failCount goes 1 to 6 with a 3000 ms sleep after each, then
            // this check breaks, giving six requests and about 18 s of waiting.
            if (failCount >= 6) break;
            // A logged-out user ends the work at once, since every request and update needs the
            // current user.
            if (App.getCurrentUser() == null) {
                keepRunning = false;
                return;
            }
            ResponseBean responseBean;
            // -1 (missing extra) and 0 both mean a user-info sync; any other value besides 1
            // matches no case here.
            switch (syncType) {
                case -1:
                case 0:
                    LogUtil.i(TAG + ":同步用户信息");
                    responseBean = ApiClient.syncUserInfo();
                    // Success needs the SUCCESS status and a non-empty result; a successful reply
                    // with an empty body counts as a failure and is retried.
                    if (responseBean != null && responseBean.getStatus() == ResponseCode.SUCCESS && !TextUtils.isEmpty(responseBean.getResult())) {
                        UserBasicBean userBasicBean = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                        if (App.getCurrentUser() != null && userBasicBean != null) {
                            if (App.getCurrentUser() == null) {
                                LogUtil.i(TAG + ":用户信息同步保存失败");
                                return;
                            }
                            if (!TextUtils.isEmpty(App.getCurrentUser().getPassword())) {
                                userBasicBean.setPassword(App.getCurrentUser().getPassword());
                            }
                            App.updateUser(userBasicBean);
                        }

                        LogUtil.i(TAG + ":用户信息同步成功");
                        keepRunning = false;
                    } else if (responseBean != null && responseBean.getStatus() == ResponseCode.stopSync) {
                        keepRunning = false;
                        return;
                    } else {
                        // 同步失败
                        failCount++;
                        LogUtil.i(TAG + ":用户信息同步失败");
                        keepRunning = true;
                    }
                    break;
                case 1:
                    LogUtil.i(TAG + ":上报游戏数据");
                    responseBean = ApiClient.uploadGameData(gameId);
                    if (responseBean != null && responseBean.getStatus() == ResponseCode.SUCCESS && !TextUtils.isEmpty(responseBean.getResult())) {
                        UserBasicBean userBasicBean = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                        if (App.getCurrentUser() != null && userBasicBean != null) {
                            if (App.getCurrentUser() == null) {
                                LogUtil.i(TAG + ":游戏数据上报失败");
                                return;
                            }
                            if (!TextUtils.isEmpty(App.getCurrentUser().getPassword())) {
                                userBasicBean.setPassword(App.getCurrentUser().getPassword());
                            }
                            App.updateUser(userBasicBean);
                        }

                        LogUtil.i(TAG + ":游戏数据上报成功");
                        keepRunning = false;
                    } else if (responseBean != null && responseBean.getStatus() == ResponseCode.stopSync) {
                        keepRunning = false;
                        return;
                    } else {
                        // 同步失败
                        failCount++;
                        LogUtil.i(TAG + ":游戏数据上报失败");
                        keepRunning = true;
                    }
                    break;
            }

            // The sleep happens after each failed attempt, and also once after a success that
            // followed a failure, since failCount stays above zero.
            if (failCount != 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil.i("结束");
    }
}
