/*
 * Copies the bundled city database from a raw resource into the app's files directory as city.db,
 * only when that file is not already there, and reports the outcome on the EventBus. enqueueInit
 * queues empty work. onHandleWork runs copyCityDatabase and posts FlagEvent(true) when it returns
 * "ok", and FlagEvent(false) otherwise.
 */
package android.core.compat.service;

import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.event.FlagEvent;
import android.core.compat.util.IoUtils;

import androidx.core.app.JobIntentService;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class InitLocalDataService extends JobIntentService {

    /**
     * 初始化数据
     *
     * @param context 上下文
     */
    static void enqueueInit(Context context) {
        JobIntentService.enqueueWork(context, InitLocalDataService.class, 99993, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String result = copyCityDatabase();
        if (!"ok".equals(result)) {
            EventBus.getDefault().post(new FlagEvent(false));
        } else {
            EventBus.getDefault().post(new FlagEvent(true));
        }
    }

    /**
     * Synchronized on the service instance, so two calls on it cannot write the file at the same
     * time. An existing city.db is taken as complete and returns "ok" without its content being
     * checked.
     */
    private synchronized String copyCityDatabase() {
        String result = "failed";
        File dbFile;
        String dbPath = App.getInstance().getFilesDir().getAbsolutePath();
        FileOutputStream output = null;
        InputStream in = null;
        try {
            dbFile = new File(dbPath, "city.db");
            if (dbFile.exists()) {
                result = "ok";
            } else {
                in = App.getInstance().getResources().openRawResource(R.raw.global_city_all);
                output = new FileOutputStream(dbFile);
                // Copies in chunks of up to 1 MiB. read returns -1 at the end of the stream, which
                // ends the loop.
                byte[] buffer = new byte[1024 * 1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
                result = "ok";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A copy that failed midway leaves no partial file, so the next run copies again.
            if (output != null) new File(dbPath, "city.db").delete();
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(in);
        }
        return result;
    }
}
