/*
 * Drains BrowseQueue one key at a time and uploads browse records for user codes that have not
 * been reported before. It locks the queue only while taking a key. It then locks a static set of
 * already-seen codes while it filters the codes and uploads them. The work ends when the queue is
 * empty.
 */
package android.core.compat.service.browse;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.NearUserBean;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BrowserService extends JobIntentService {

    /**
     * Static, so codes seen stay recorded across work items for the whole process lifetime.
     */
    private static HashMap<String, String> recentCodes = new HashMap<>();

    @Override
    protected void onHandleWork(Intent intent) {
        while (true) {
            HashMap<byte[], Long> queue = BrowseQueue.getInstance().getQueue();
            String userCodes;
            // The lock is held only while a key is removed, so producers can add entries during
            // the upload.
            synchronized (queue) {
                Set<byte[]> keys = queue.keySet();
                Iterator<byte[]> iterator = keys.iterator();
                if (!iterator.hasNext()) break;
                byte[] key = iterator.next();
                // Decodes the key bytes with the platform default charset; the Long value is never
                // read.
                userCodes = new String(key);
                iterator.remove();
            }
            if (!TextUtils.isEmpty(userCodes)) {
                synchronized (recentCodes) {
                    String[] codes = userCodes.split(",");
                    if (codes.length > 0) {

                        // only user codes not reported before
                        List<NearUserBean> browseList = new ArrayList<>();
                        for (int i = 0; i < codes.length; i++) {
                            // Filtering example: after an entry "a,b" an entry "b,c" uploads only
                            // c. Codes are recorded before the upload check, so codes taken while
                            // nobody is logged in are skipped later too.
                            if (TextUtils.isEmpty(recentCodes.get(codes[i]))) {
                                NearUserBean nearUserBean = new NearUserBean();
                                nearUserBean.setUsercode(codes[i]);
                                browseList.add(nearUserBean);
                                recentCodes.put(codes[i], codes[i]);
                            }
                        }

                        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid()) && !browseList.isEmpty()) {
                            ApiClient.uploadBrowseRecords(App.getCurrentUser().getSessionid(), browseList);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
