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

/**
 * Runs one like-related server call per job, chosen by syncType: 3 likes, 4 cancels a like, 5 sets
 * status 2, 6 blocks, and 7 refreshes the view-me data. Other values do nothing.
 */
public class LikeService extends JobIntentService {
    private static final String logTag = LikeService.class.getName();

    String itemId = "";
    String userCode = "";
    int position = 0;

    String extraText = null;

    int actionType = 3;

    /**
     * 同步数据
     *
     * @param context 上下文
     */
    static void enqueueLike(Context context, Intent work) {
        // Job id 99992 must stay unique per service class.
        JobIntentService.enqueueWork(context, LikeService.class, 99992, work);
    }

    @Override
    protected void onHandleWork(Intent work) {
        LogUtil.i(logTag + ":开始请求");
        if (work != null && work.getExtras() != null) {
            // A missing syncType defaults to 3.
            actionType = work.getExtras().getInt(IntentKeys.syncType, 3);
            itemId = work.getExtras().getString(IntentKeys.data);
            // Values are read under these keys whatever their names suggest. Senders must put the
            // user code, text and position under the same keys.
            userCode = work.getExtras().getString(IntentKeys.userProfileBasicName);
            extraText = work.getExtras().getString(IntentKeys.userProfileBasicUrl);
            position = work.getExtras().getInt(IntentKeys.userProfileBasicGender);
        }
        if(actionType == 3){
            // Types 3 to 6 run only with a logged-in user, a non-empty session id and a non-empty
            // itemId.
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(itemId)){
                ResponseBean responseBean = ApiClient.setLikeStatus(itemId, 1);
                // Only LIKE_SUCCESS counts as a match. It sends the match message and adds 1 to
                // App.unreadMatchCount. The MatchEvent is built only when extraText is non-empty.
                if (responseBean != null && responseBean.getStatus() == ResponseCode.LIKE_SUCCESS) {
                    MessageSender.sendMatch(itemId);
                    App.unreadMatchCount+=1;
                    if(!TextUtils.isEmpty(extraText)){
                        EventBus.getDefault().post(new MatchEvent(itemId,userCode,extraText,position));
                    }
                }
            }
        }else if(actionType == 4){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(itemId)){
                // Results of types 4, 5 and 6 are ignored.
                ApiClient.cancelLike(App.getCurrentUser().getSessionid(),itemId);
            }
        }else if(actionType == 5){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(itemId)){
                ApiClient.setLikeStatus(itemId, 2);
            }
        }else if(actionType == 6){
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !TextUtils.isEmpty(itemId)){
                ApiClient.blockUser(App.getCurrentUser().getSessionid(),itemId);
            }
        }else if(actionType == 7){
            // Type 7 depends only on the resource flag. It has no login check.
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
