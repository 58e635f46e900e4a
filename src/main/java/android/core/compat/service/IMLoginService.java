/*
 * Logs the shared IM connection in or out as queued background work. The syncType extra picks the
 * action. With 1, the default, it posts LoginState.START and then logs in through ImManager when
 * there is no current connection, or posts SUCCESS when the existing connection is connected and
 * authenticated. Any other value logs out.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.LevelEvent;
import android.core.compat.cache.album.ImManager;
import android.core.compat.im.state.LoginState;

import androidx.core.app.JobIntentService;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractXMPPConnection;

public class IMLoginService extends JobIntentService {
    private int action = 1;

    /**
     * 登陆IM
     *
     * @param context 上下文
     */
    static void enqueueLogin(Context context, Intent work) {
        JobIntentService.enqueueWork(context, IMLoginService.class, 99988, work);
    }

    @Override
    protected void onHandleWork(Intent work) {
        // 检测社交网络连接状态
        if (work != null && work.getExtras() != null) {
            action = work.getExtras().getInt(IntentKeys.syncType, 1);
        }
        if (action == 1) {
            EventBus.getDefault().post(new LevelEvent(LoginState.START));
            AbstractXMPPConnection existConn = ImManager.getInstance().currentConnection();
            if (existConn == null) {
                ImManager.getInstance().login();
            } else {
                // An existing connection that is not connected or not authenticated gets no login
                // call and no SUCCESS event here.
                if (existConn.isConnected() && existConn.isAuthenticated()) {
                    EventBus.getDefault().post(new LevelEvent(LoginState.SUCCESS));
                }
            }
        } else {
            ImManager.getInstance().logout();
        }
    }
}
