// Stand-in for the Phoenix library's media picker screen. It shows nothing: it takes the first
// maxPickNumber files (by name) of the requested kind from Phoenix's media folder, leaving out
// files over mediaFilterSize, compresses pictures when the option asks for it, and returns them
// at once. Fewer files than minPickNumber (or none) returns RESULT_CANCELED.
package com.guoxiaoxing.phoenix.picker.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.guoxiaoxing.phoenix.compress.picture.internal.PictureCompressor;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends Activity {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoenixOption option = getIntent().getParcelableExtra(PhoenixOption.KEY);
        if (option == null) option = new PhoenixOption();
        ArrayList<MediaEntity> picked = new ArrayList<>();
        for (File f : choose(option, files(option.fileType, option.mediaFilterSize))) {
            String compressed = null;
            if (option.enableCompress && isKind(f, IMAGES)) {
                compressed = f.getAbsolutePath();
                if (f.length() > option.compressPictureFilterSize * 1024L) {
                    try {
                        compressed = PictureCompressor.with(this).savePath(option.savePath).load(f.getPath()).get().getAbsolutePath();
                    } catch (IOException e) {
                        compressed = null;
                    }
                }
            }
            picked.add(new MediaEntity(f.getAbsolutePath(), compressed));
        }
        if (picked.isEmpty() || picked.size() < option.minPickNumber) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Phoenix.RESULT, picked));
        }
        finish();
    }

    /** The files to return, out of the folder's files of the requested kind sorted by name. */
    protected List<File> choose(PhoenixOption option, List<File> files) {
        return files.subList(0, Math.min(Math.max(option.maxPickNumber, 0), files.size()));
    }

    private List<File> files(int fileType, int maxKb) {
        File[] all = Phoenix.folder(this, fileType).listFiles();
        List<File> files = new ArrayList<>();
        if (all == null) return files;
        Arrays.sort(all);
        for (File f : all) {
            if (f.isFile() && isKind(f, fileType == MimeType.ofVideo() ? VIDEOS : IMAGES)
                    && (maxKb <= 0 || f.length() <= maxKb * 1024L)) files.add(f);
        }
        return files;
    }

    private static boolean isKind(File f, List<String> extensions) {
        String name = f.getName();
        return extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }
}
