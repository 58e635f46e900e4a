/*
 * Resolves cache paths, creates temporary files in the app's files directory, keeps a device
 * identifier as the name of a file on external cache storage, and checks files against an MD5 hex
 * digest. The files directory is read once when the class loads.
 */
package android.core.compat.util;

import android.core.compat.app.App;

import org.xutils.common.util.MD5;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FileUtils {
    /**
     * Read at class load, so App.getInstance() must be ready before FileUtils is first used.
     */
    private static File filesDir = App.getInstance().getFilesDir();

    /*
        获取缓存文件路径
     */
    public static String getCachePath(String name)
    {
        return App.cacheDirPath + "/cache/" + name;
    }

    public static File createTempFile(FileType type) {
        try {
            // The enum name becomes the prefix, and each has at least the three characters
            // createTempFile requires; a null suffix gives ".tmp". On IOException the method
            // returns null.
            File file = File.createTempFile(type.toString(),null, filesDir);
            // The file is removed only when the JVM exits normally.
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public enum FileType {
        IMG, AUDIO, VIDEO, FILE
    }

    public static String getStoredUuid() {
        String path = App.getInstance().getExternalCacheDir()
                .getAbsolutePath() + "/uuid";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // An empty or unreadable uuid directory gets one new empty file named by a random UUID;
        // that file name is the stored identifier.
        if (file.list() == null || file.list().length == 0) {
            file = new File(path + "/" + UUID.randomUUID().toString());
            try {
                boolean created = file.createNewFile();
                if (created) {
                    // file is pointed back at the directory so the listing below reads it; if
                    // createNewFile returned false, file still names the new path, list() on it
                    // returns null, and the method returns "".
                    file = new File(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        if (file.list() != null && file.list().length > 0) {
            // The last path segment is the file name, that is, the UUID text; when several files
            // exist, the first one listed is used.
            String pathParts[] = file.listFiles()[0].getAbsolutePath().split("/");
            return pathParts[pathParts.length - 1];
        } else {
            return "";
        }
    }

    /**
     * True when the file's MD5 digest equals md5hex (hexadecimal, any case); false when it differs or
     * the file cannot be read.
     */
    public static boolean checkMd5(File file, String md5hex) {
        try {
            return MD5.md5(file).equalsIgnoreCase(md5hex);
        } catch (Exception e) {
            return false;
        }
    }

}
