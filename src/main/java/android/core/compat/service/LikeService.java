/*
 * Runs one like-related server call per queued work item. The syncType extra selects the call: 3
 * sets like status 1 and, on a match, sends a match message and may post a MatchEvent. 4 cancels a
 * like, 5 sets like status 2, 6 blocks the user, and 7 fetches the view-me result and stores it
 * through AppPrefs. The other extras carry the target's user code, name, avatar URL and gender,
 * which type 3 uses to build its event.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MatchEvent;
import android.core.compat.api.ApiClient;
import android.core.compat.cache.album.MessageSender;
import android.core.compat.util.AppPrefs;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class LikeService extends JobIntentService {
    private static final String logTag = LikeService.class.getName();

    String userCode = "";
    String userName = "";
    int gender = 0;

    String avatarUrl = null;

    /**
     * 3 is also the fallback when syncType is missing. A value outside 3 to 7 makes the work do
     * nothing beyond logging.
     */
    int actionType = 3;

    /**
     * 同步数据
     *
     * @param context 上下文
     */
    static void enqueueLike(Context context, Intent work) {
        JobIntentService.enqueueWork(context, LikeService.class, 99992, work);
    }

    @Override
    protected void onHandleWork(Intent work) {
        LogUtil.i(logTag + ":开始请求");
        if (work != null && work.getExtras() != null) {
            actionType = work.getExtras().getInt(IntentKeys.syncType, 3);
            userCode = work.getExtras().getString(IntentKeys.data);
            userName = work.getExtras().getString(IntentKeys.userProfileBasicName);
            avatarUrl = work.getExtras().getString(IntentKeys.userProfileBasicUrl);
            // Gender reads as 0 when that extra is absent.
            gender = work.getExtras().getInt(IntentKeys.userProfileBasicGender);
        }
        if(actionType == 3){
            // Types 3 to 6 run only with a logged-in user, a non-empty session id and a non-empty
            // userCode.
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(userCode)){
                ResponseBean responseBean = ApiClient.setLikeStatus(userCode, 1);
                // Only LIKE_SUCCESS counts as a match. It sends the match message and adds 1 to
                // App.unreadMatchCount. The MatchEvent is built only when avatarUrl is non-empty.
                if (responseBean != null && responseBean.getStatus() == ResponseCode.LIKE_SUCCESS) {
                    MessageSender.sendMatch(userCode);
                    App.unreadMatchCount+=1;
                    if(!TextUtils.isEmpty(avatarUrl)){
                        EventBus.getDefault().post(new MatchEvent(userCode,userName,avatarUrl,gender));
                    }
                }
            }
        }else if(actionType == 4){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(userCode)){
                // Unlike types 3 and 5, cancel and block pass the session id explicitly.
                ApiClient.cancelLike(App.getCurrentUser().getSessionid(),userCode);
            }
        }else if(actionType == 5){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(userCode)){
                // Status 2 is sent the same way as the like in type 3, but its response is not
                // examined.
                ApiClient.setLikeStatus(userCode, 2);
            }
        }else if(actionType == 6){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(userCode)){
                ApiClient.blockUser(App.getCurrentUser().getSessionid(),userCode);
            }
        }else if(actionType == 7){
            // Type 7 needs no logged-in check. It runs only when the features_add_view_load_data
            // flag is on, and stores the raw result only on SUCCESS.
            if(App.getInstance().getResources().getBoolean(R.bool.features_add_view_load_data)){
                ResponseBean responseBean = ApiClient.getViewMe();
                if (responseBean != null && responseBean.getStatus() == ResponseCode.SUCCESS) {
                    AppPrefs.saveUserName(responseBean.getResult());
                }
            }
        }
        LogUtil.i(logTag + ":结束请求");
    }
}
