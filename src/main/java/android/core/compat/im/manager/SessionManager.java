/*
 * Keeps one ChatSession per userCode in a static HashMap for the life of the process and never
 * removes entries. A first lookup builds the session from the stored UserEntity, or from a blank
 * one holding only the userCode. Every lookup, cached or not, may ask the server for fresh profile
 * data. The request callback edits that same UserEntity in place and saves it, so all sessions and
 * messages holding it see the new values. The map is not synchronized.
 */
package android.core.compat.im.manager;

import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.NoticeEvent;
import android.core.compat.im.chat.ChatSession;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.storage.AreaDataSource;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class SessionManager {

    private static HashMap<String, ChatSession> sessions = new HashMap<>();

    /**
     * The usual entry point; it never forces a refresh, leaving the one-minute and missing-field
     * rules to decide.
     */
    public static ChatSession getSession(String userCode) {
        return loadSession(userCode, false);
    }

    /**
     * 从服务器获取最新信息
     */
    public static ChatSession loadSession(String userCode, final boolean forceUpdate) {
        ChatSession session = sessions.get(userCode);
        AreaDataSource dao = new AreaDataSource();
        if (session == null) {
            // A contact missing from storage gets a blank entity that is not saved here; it
            // reaches storage only after a successful refresh.
            UserEntity user = dao.findUser(userCode);
            if (user == null) {
                user = new UserEntity();
                user.setUserCode(userCode);
            }
            session = new ChatSession(user);
            sessions.put(userCode, session);
        }

        // Runs on cache hits too, so even a lookup that returns an existing session may start a
        // network request.
        refreshUserInfo(session.getUser(), forceUpdate);
        return session;
    }

    private static void refreshUserInfo(final UserEntity user, boolean forceUpdate) {
        // These two fixed user codes are never looked up on the server.
        if (!"manage_access_message".equals(user.getUserCode())
                && !"feedback_message".equals(user.getUserCode())) {
            // Example: a new entity has lastUpdateTime 0, so the gap is far above 60000 ms and it
            // refreshes; a user with name and image that was refreshed 30 s ago is skipped.
            if (forceUpdate
                    || user == null
                    || TextUtils.isEmpty(user.getUserName())
                    || TextUtils.isEmpty(user.getHeadImage())
                    || (System.currentTimeMillis() - user.getLastUpdateTime() > 60 * 1000)) {
                // The time is stamped before the request, so even a failed request holds off the
                // next one for 60 s, unless it is forced or the name or image is still empty.
                user.setLastUpdateTime(System.currentTimeMillis());
                ApiClient.getUserInfo(App.getCurrentUser().getSessionid(), user.getUserCode(),
                        new ResultCallback<ResponseBean>() {
                            @Override
                            public void onSuccess(ResponseBean bean) {
                                if (bean.getStatus() == ResponseCode.SUCCESS) {//正常
                                    // Skips the update if no user is logged in by the time the
                                    // reply arrives.
                                    if (App.getCurrentUser() != null) {
                                        NearUserBean nearUser = JSON.parseObject(bean.getResult(), NearUserBean.class);
                                        user.setUserName(nearUser.getNickname());
                                        user.setHeadImage(nearUser.getHeadimage());
                                        user.setBlocked(false);
                                        // An anymessage value of 2 turns the flag off; any other
                                        // value turns it on.
                                        user.setAnyMessage(nearUser.getAnymessage() == 2 ? false : true);
                                        user.setByBlocked(nearUser.isByblocked());
                                        AreaDataSource dao = new AreaDataSource();
                                        dao.saveUser(user);
                                    }
                                } else if (bean.getStatus() == ResponseCode.BLOCKED) {//被对方加入黑名单
                                    // The blocked flag is set only in memory; nothing is saved on
                                    // this path.
                                    user.setBlocked(true);
                                }
                            }

                            @Override
                            public void onError(Throwable error, boolean isOnCallback) {
                            }

                            @Override
                            public void onFinished() {
                                // Posted after success, block or error alike, so listeners update
                                // the display whatever the outcome.
                                EventBus.getDefault().post(new NoticeEvent());
                            }
                        });
            }
        }
    }

}
