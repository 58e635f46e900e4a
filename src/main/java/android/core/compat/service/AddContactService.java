/*
 * Adds one contact to the XMPP roster as queued background work. enqueueAddContact submits the
 * intent under job id 99994. onHandleWork reads the user code and nickname extras, builds a bare
 * JID from the code and AppConfig.IM_DOMAIN, and asks the roster of ImManager's connection to
 * create the entry.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.constant.AppConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.cache.album.ImManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import org.jivesoftware.smack.roster.Roster;
import org.jxmpp.jid.impl.JidCreate;
import org.xutils.common.util.LogUtil;

public class AddContactService extends JobIntentService {
    private static final String logTag = AddContactService.class.getName();

    String contactUserCode = null;
    String contactNickname = "";

    /**
     * 添加联系人
     *
     * @param context 上下文
     * @param work    WORK
     */
    static void enqueueAddContact(Context context, Intent work) {
        // Job id 99994 ties this work to this service; the other services in this package each
        // enqueue with a different id.
        JobIntentService.enqueueWork(context, AddContactService.class, 99994, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            contactUserCode = intent.getExtras().getString(IntentKeys.userProfileBasicUserCode);
            contactNickname = intent.getExtras().getString(IntentKeys.userProfileBasicUserName);
        }
        // An absent or empty user code skips the roster call entirely, so a JID made of only "@"
        // and the domain is never built.
        if (!TextUtils.isEmpty(contactUserCode)) {
            LogUtil.i(logTag + ":开始添加联系人," + contactUserCode);
            try {
                // For user code u123 the JID is u123@ followed by IM_DOMAIN, the nickname becomes
                // the entry name, and no groups are passed. Any exception is logged and the work
                // still ends normally.
                Roster.getInstanceFor(ImManager.getInstance().getConnection())
                        .createEntry(JidCreate.bareFrom(contactUserCode + "@" + AppConfig.IM_DOMAIN), contactNickname, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.i(logTag + ":添加联系人失败，error," + ex.getMessage());
            }
            LogUtil.i(logTag + ":添加联系人结束");
        }
    }

}
