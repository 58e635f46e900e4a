// Stand-in for the Phoenix library's entry point: starts a pick and reads its result. The media
// come from one folder (see mediaFolder), not from the device's gallery or camera.
package com.guoxiaoxing.phoenix.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Phoenix {

    /** Intent extra of the picked MediaEntity list. */
    public static final String RESULT = "PHOENIX_RESULT";
    /**
     * The folder that the picker and the camera take files from. When null: the app's external
     * files "Pictures" directory, or its "Movies" directory for a video pick.
     */
    public static File mediaFolder;
    private static final Phoenix CONFIG = new Phoenix();

    public static PhoenixOption with() {
        return new PhoenixOption();
    }

    public static Phoenix config() {
        return CONFIG;
    }

    /** The stand-in's picker has no screen and shows no thumbnails, so it needs no image loader. */
    public Phoenix imageLoader(ImageLoader loader) {
        return this;
    }

    public static List<MediaEntity> result(Intent data) {
        List<MediaEntity> list = data == null ? null : data.<MediaEntity>getParcelableArrayListExtra(RESULT);
        return list != null ? list : new ArrayList<MediaEntity>();
    }

    public static File folder(Context context, int fileType) {
        if (mediaFolder != null) return mediaFolder;
        return context.getExternalFilesDir(fileType == MimeType.ofVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
    }
}
