/*
 * Takes the "referrer" string extra from an incoming broadcast and, when it is non-empty, stores
 * it as notes on the pending registration user. If a user is already signed in, it also writes the
 * notes onto that user and saves them.
 */
package android.core.compat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.text.TextUtils;

import org.xutils.common.util.LogUtil;

/**
 * 安装广告渠道
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String referrerString = intent.getStringExtra("referrer");
            LogUtil.d("install referrer:" + referrerString);
            // A missing or empty extra is ignored, so notes stored earlier are never overwritten
            // with blank text.
            if (!TextUtils.isEmpty(referrerString)) {
                App.pendingUser.setNotes(referrerString);
                // pendingUser is always updated, even when a current user exists as well.
                if (App.getCurrentUser() != null) {
                    App.getCurrentUser().setNotes(referrerString);
                    App.saveCurrentUser();
                }
            }
        }

    }
}
