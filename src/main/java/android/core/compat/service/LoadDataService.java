/*
 * Refreshes the signed-in user's data from the server in a fixed order and pushes the results into
 * App's static fields, the local database and AppPrefs. It fetches the profile first, then the
 * unread and quota counts, then the media list, then the version record, location, match-call
 * token and view-me result. It posts EventBus events as parts complete. A LOGIN_EXPIRED profile
 * response posts a ClickEvent and ends the run.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.api.ApiClient;
import android.core.compat.bean.MatchUserBean;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UnreadBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.ClickEvent;
import android.core.compat.event.TagEvent;
import android.core.compat.event.SyncEvent;
import android.core.compat.event.ToggleEvent;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.im.model.MessageType;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.util.AppPrefs;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

public class LoadDataService extends JobIntentService {
    /**
     * 同步数据
     *
     * @param context 上下文
     */
    static void enqueueLoad(Context context) {
        JobIntentService.enqueueWork(context, LoadDataService.class, 99989, new Intent());
    }

    @Override
    protected void onHandleWork(Intent work) {
        // Nothing is requested without a current user; the session id for the first call comes
        // from that user.
        if (App.getCurrentUser()==null) return;
        AreaDataSource dataSource = new AreaDataSource();
        ResponseBean userResponse = ApiClient.getUserInfo(App.getCurrentUser().getSessionid());
        if (userResponse!=null) {
            UserBasicBean user = JSON.parseObject(userResponse.getResult(), UserBasicBean.class);
            if (userResponse.getStatus() == ResponseCode.SUCCESS && user!=null) {
                // The server's user object replaces the stored one, so the locally held password
                // is copied onto it first to keep it.
                user.setPassword(App.getCurrentUser().getPassword());
                App.updateUser(user);
                // Any isgold value other than 1 clears the R, S and Q flags in AppPrefs; a gold
                // user keeps them as they are.
                if (user.getIsgold() != 1) {
                    AppPrefs.setRFlag(false);
                    AppPrefs.setSFlag(false);
                    AppPrefs.setQFlag(false);
                }
            }else if(userResponse!=null && userResponse.getStatus() ==ResponseCode.LOGIN_EXPIRED){
                EventBus.getDefault().post(new ClickEvent());
                return;
            }
        }
        // From here on, each block needs a current user with a non-empty session id.
        if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid())){
            ResponseBean unreadResponse =  ApiClient.getUnreadCount();
            if (unreadResponse!=null) {
                List<UnreadBean> unreadList = JSON.parseArray(unreadResponse.getResult(), UnreadBean.class);
                // Only the first element of the list is used. A null field leaves that App counter
                // at its previous value, except the feedback count, which falls back to 0.
                if (unreadResponse.getStatus() == ResponseCode.SUCCESS && unreadList != null && unreadList.size() > 0) {
                    if(unreadList.get(0).getMatchnum()!=null) App.unreadMatchCount = (unreadList.get(0).getMatchnum());
                    if(unreadList.get(0).getLikemenum()!=null) App.unreadLikeCount = (unreadList.get(0).getLikemenum());
                    if(unreadList.get(0).getMomentnum()!=null) App.unreadNoticeCount = (unreadList.get(0).getMomentnum());
                    if(unreadList.get(0).getPrinum()!=null) App.unreadAlbumRequestCount = (unreadList.get(0).getPrinum());
                    if(unreadList.get(0).getViewmenum()!=null) App.unreadVisitorCount = (unreadList.get(0).getViewmenum());
                    if(unreadList.get(0).getMatchnums()!=null)  App.matchNums= (unreadList.get(0).getMatchnums());
                    if(unreadList.get(0).getLikemenums()!=null)  App.likeMeNums= (unreadList.get(0).getLikemenums());
                    if(unreadList.get(0).getMylikenums()!=null)  App.myLikeNums= (unreadList.get(0).getMylikenums());
                    if(unreadList.get(0).getViewmenums()!=null)   App.viewMeNums= (unreadList.get(0).getViewmenums());
                    if(unreadList.get(0).getGift1()!=null)  App.gift1= (unreadList.get(0).getGift1());
                    if(unreadList.get(0).getGift2()!=null)  App.gift2= (unreadList.get(0).getGift2());
                    if(unreadList.get(0).getGift3()!=null)  App.gift3=(unreadList.get(0).getGift3());
                    if(unreadList.get(0).getGift4()!=null)  App.gift4=(unreadList.get(0).getGift4());
                    if(unreadList.get(0).getGift5()!=null)  App.gift5=(unreadList.get(0).getGift5());
                    if(unreadList.get(0).getMeetnums()!=null) App.meetNums=(unreadList.get(0).getMeetnums());
                    App.unreadFeedbackCount = unreadList.get(0).getFeedbacknum()==null?0:unreadList.get(0).getFeedbacknum();

                    // When enabled, saves a local user and a text message, both keyed
                    // manage_access_message, with the current user as sender. The message time is
                    // set only while App.unreadAlbumRequestCount is above 0; otherwise it is left
                    // as MessageRecord's default.
                    if(App.getInstance().getResources().getBoolean(R.bool.features_add_manager_access_db)){
                        UserEntity user = new UserEntity();
                        user.setUserCode("manage_access_message");
                        user.setUserName(App.getInstance().getString(R.string.manage_access));
                        dataSource.saveUser(user);
                        MessageRecord msg = new MessageRecord();
                        msg.setMessageId(user.getUserCode());
                        msg.setBody(user.getUserName());
                        msg.setType(MessageType.Text.value());
                        if(App.unreadAlbumRequestCount>0){
                            msg.setTime(new Date().getTime());
                        }
                        msg.setSenderId(App.getCurrentUser().getUsercode());
                        msg.setReceiverId("manage_access_message");
                        dataSource.saveMessage(msg);
                    }

                    // Same pattern for feedback, keyed feedback_message. The message is timed only
                    // when unreadFeedbackCount, set just above, is above 0.
                    if(App.getInstance().getResources().getBoolean(R.bool.features_add_feedback_db)){
                        UserEntity user = new UserEntity();
                        user.setUserCode("feedback_message");
                        user.setUserName(App.getInstance().getString(R.string.label_feedback));
                        dataSource.saveUser(user);
                        MessageRecord msg = new MessageRecord();
                        msg.setMessageId(user.getUserCode());
                        msg.setBody(user.getUserName());
                        msg.setType(MessageType.Text.value());
                        if(App.unreadFeedbackCount>0){
                            msg.setTime(new Date().getTime());
                        }
                        msg.setSenderId(App.getCurrentUser().getUsercode());
                        msg.setReceiverId("feedback_message");
                        dataSource.saveMessage(msg);
                    }

                    // TagEvent is posted only after a successful, non-empty unread response; a
                    // failed one sends no event.
                    EventBus.getDefault().post(new TagEvent());
                }
            }
            if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid())){
                ResponseBean mediaResponse = ApiClient.getMediaList(App.getCurrentUser().getSessionid());
                if (mediaResponse!=null) {
                    List<MediaBean> media = JSON.parseArray(mediaResponse.getResult(),MediaBean.class);
                    if (mediaResponse.getStatus() == ResponseCode.SUCCESS && media != null) {
                        // Local media is cleared only when the new list parsed, then refilled in
                        // server order, so a failed request keeps the old media.
                        dataSource.clearMedia();
                        for(int i=0;i<media.size();i++){
                            dataSource.saveMedia(media.get(i));
                        }
                    }
                }
                if(App.getCurrentUser()!=null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid())){
                    // ToggleEvent goes out before the version request, so it does not depend on
                    // that result.
                    EventBus.getDefault().post(new ToggleEvent());
                    ResponseBean versionResponse = ApiClient.getVersionRecord();
                    // A null response or an empty result stores an empty version record. SyncEvent
                    // is posted only when a non-empty record was saved.
                    if (versionResponse!=null && !TextUtils.isEmpty(versionResponse.getResult())) {
                        AppPrefs.saveVersionRecord(versionResponse.getResult());
                        EventBus.getDefault().post(new SyncEvent());
                    }else{
                        AppPrefs.saveVersionRecord("");
                    }
                    App.getInstance().updateLocation();

                    if (App.getInstance().getResources().getBoolean(R.bool.features_add_match_call)) {
                        ResponseBean matchCall = ApiClient.getMatchCall();
                        if(matchCall!=null && matchCall.getStatus() == ResponseCode.SUCCESS) {
                            MatchUserBean bean = JSON.parseObject(matchCall.getResult(), MatchUserBean.class);
                            if (bean != null) {
                                // The raw JSON is saved only when it parses to a MatchUserBean. A
                                // failed parse or a non-success status keeps whatever token was
                                // stored before.
                                AppPrefs.saveTempToken(matchCall.getResult());
                            }
                        }
                    }

                    if(App.getInstance().getResources().getBoolean(R.bool.features_add_view_load_data)){
                        // This is the same view-me fetch as LikeService's type 7, run again at the
                        // end of each full sync.
                        ResponseBean responseBean = ApiClient.getViewMe();
                        if (responseBean != null && responseBean.getStatus() == ResponseCode.SUCCESS ) {
                            AppPrefs.saveUserName(responseBean.getResult());
                        }
                    }
                }
            }
        }
    }
}
