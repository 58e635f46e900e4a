/*
 * Downloads an APK named from intent extras into the app's external Downloads directory, or offers
 * to install it when a matching copy is already there. onStartCommand reads the URL, expected MD5
 * and title, and resolves the target file as the title plus ".apk". It stops if that file would
 * fall outside the directory. A file that exists and passes FileUtils.checkMd5 gets an install
 * notification with later and install buttons. Otherwise UpdateNotifier shows a download
 * notification, and its callback stops the service on success or error.
 */
package android.core.compat.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.core.compat.constant.IntentKeys;
import android.core.compat.util.FileUtils;
import android.core.compat.util.UpdateNotifier;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.telritix.hookupmeet.R;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {
    private File apkFile;
    /**
     * Taken from uptime when the service is constructed and truncated to int. Both PendingIntents
     * created in one start share this value.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();
    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // Only an intent carrying the web URL extra starts any work; any other intent just returns
        // the default start result.
        if (intent != null && intent.getStringExtra(IntentKeys.webUrl) != null) {
            //获取Intent传来的值
            String webUrl = intent.getCharSequenceExtra(IntentKeys.webUrl).toString();
            String md5Str = intent.getCharSequenceExtra(IntentKeys.fileMd5).toString();
            String webTitle = intent.getCharSequenceExtra(IntentKeys.webTitle).toString();
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Creates the Downloads directory if it does not exist yet, before a file path inside
            // it is used.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();// 创建文件夹
            }
            apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(),
                    webTitle + ".apk");
            // Canonical paths resolve "..". A title such as ../x that lands outside the Downloads
            // directory therefore stops the service before any notification or download.
            if (!isInsideDir(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFile)) {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            // An existing file whose MD5 matches the expected value skips the download. A missing
            // file or a mismatch falls through and downloads again to the same path.
            if (apkFile.exists() && FileUtils.checkMd5(apkFile, md5Str)) {
                String title = getString(R.string.str_download_none_n);
                String laterText = getString(R.string.str_later);

                // The later button's intent has no action or target; it only gives the left button
                // a PendingIntent.
                Intent laterIntent = new Intent();// 创建Intent对象
                laterIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent leftPendingintent = PendingIntent.getActivity(context,
                        requestCode, laterIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                String installText = getString(R.string.str_install);

                Intent installIntent = new Intent();
                // 执行动作
                installIntent.setAction(Intent.ACTION_VIEW);
                // 执行的数据类型
                installIntent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");

                PendingIntent rightPendingintent = PendingIntent.getActivity(this,
                        requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                UpdateNotifier updateNotifier = new UpdateNotifier(context, 6);
                String message = getString(R.string.str_download_none_n);

                int smallIcon = R.drawable.ic_logo;
                int leftIcon = R.drawable.android_leftbutton;
                int rightIcon = R.drawable.android_rightbutton;
                String appName = webTitle;
                boolean autoCancel = true;
                boolean alertOnce = true;
                boolean showProgress = false;
                updateNotifier.showInstallNotification(smallIcon, leftIcon, laterText,
                        leftPendingintent, rightIcon, installText,
                        rightPendingintent, title, message,
                        appName, autoCancel, alertOnce, showProgress);
                // The service stops as soon as the notification is posted; its buttons work
                // through their PendingIntents without it.
                stopSelf();
            } else {
                Toast.makeText(context, getString(R.string.download_start),
                        Toast.LENGTH_SHORT).show();

                Intent installIntent = new Intent();
                // 执行动作
                installIntent.setAction(Intent.ACTION_VIEW);
                // 执行的数据类型
                installIntent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");

                PendingIntent rightPendingintent = PendingIntent.getActivity(this,
                        requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                UpdateNotifier updateNotifier = new UpdateNotifier(this, 7);
                String appName = getString(R.string.str_system_downloading_gm);
                String title = getString(R.string.str_system_updata_app);
                String message = getString(R.string.str_system_downloading_gm);
                int smallIcon = R.drawable.ic_logo;
                boolean showStatus = false;
                boolean autoRemove = false;
                boolean force = false;
                // The destination string repeats apkFile's path, so a later start can find the
                // finished file and check its MD5.
                updateNotifier.showDownloadNotification(rightPendingintent, smallIcon,
                        appName, title, message, showStatus, autoRemove, force,
                        webUrl,
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/"
                                + webTitle + ".apk",
                        new UpdateNotifier.DownloadCallback() {
                            @Override
                            public void onSuccess(File file) {
                                // The service stays running until one of these callbacks calls
                                // stopSelf.
                                apkFile = file;
                                stopSelf();
                                Toast.makeText(context, getString(R.string.download_none),
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e, int requestId, String message) {
                                stopSelf();
                                Toast.makeText(context, getString(R.string.download_err),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Appending the separator keeps a sibling such as Downloads2 from matching the prefix
            // Downloads. An IOException while resolving either path counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
