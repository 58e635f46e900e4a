// Stand-in for the Phoenix library's PhoenixOption: the settings of one pick. The stand-in's
// picker has no screen (see picker.ui.picker.PickerActivity), so the screen settings (theme,
// columns, preview, camera button, animation, thumbnail size, preselected items) are accepted
// only. Video is never compressed and video length is not read, so their filters are accepted
// only too. Sizes are in KB.
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;

import java.util.List;

public class PhoenixOption implements Parcelable {

    /** Intent extra that carries the option to the picker and the camera. */
    public static final String KEY = "PHOENIX_OPTION";
    public static int THEME_DEFAULT = 0xFF333333;

    public int fileType = MimeType.ofImage(), maxPickNumber = 9, minPickNumber = 1;
    public boolean enableCompress;
    public int compressPictureFilterSize, mediaFilterSize;
    public String savePath;

    public PhoenixOption() {
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPickNumber(int n) {
        maxPickNumber = n;
        return this;
    }

    public PhoenixOption minPickNumber(int n) {
        minPickNumber = n;
        return this;
    }

    public PhoenixOption enableCompress(boolean enable) {
        enableCompress = enable;
        return this;
    }

    /** Pictures up to this size are not compressed: their own file stands as the compressed one. */
    public PhoenixOption compressPictureFilterSize(int kb) {
        compressPictureFilterSize = kb;
        return this;
    }

    /** Files larger than this are not offered; 0 offers every size. */
    public PhoenixOption mediaFilterSize(int kb) {
        mediaFilterSize = kb;
        return this;
    }

    public PhoenixOption savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public PhoenixOption theme(int theme) {
        return this;
    }

    public PhoenixOption spanCount(int n) {
        return this;
    }

    public PhoenixOption enablePreview(boolean enable) {
        return this;
    }

    public PhoenixOption enableCamera(boolean enable) {
        return this;
    }

    public PhoenixOption enableAnimation(boolean enable) {
        return this;
    }

    public PhoenixOption thumbnailHeight(int px) {
        return this;
    }

    public PhoenixOption thumbnailWidth(int px) {
        return this;
    }

    public PhoenixOption pickedMediaList(List<MediaEntity> picked) {
        return this;
    }

    public PhoenixOption compressVideoFilterSize(int kb) {
        return this;
    }

    public PhoenixOption videoFilterTime(int seconds) {
        return this;
    }

    /** Starts the picker (type 1, picking, is the only kind); its result comes to onActivityResult under requestCode. */
    public void start(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtra(KEY, this), requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeIntArray(new int[]{fileType, maxPickNumber, minPickNumber, enableCompress ? 1 : 0,
                compressPictureFilterSize, mediaFilterSize});
        out.writeString(savePath);
    }

    public static final Creator<PhoenixOption> CREATOR = new Creator<PhoenixOption>() {
        @Override
        public PhoenixOption createFromParcel(Parcel in) {
            int[] v = in.createIntArray();
            PhoenixOption o = new PhoenixOption().fileType(v[0]).maxPickNumber(v[1]).minPickNumber(v[2])
                    .enableCompress(v[3] == 1).compressPictureFilterSize(v[4]).mediaFilterSize(v[5]);
            return o.savePath(in.readString());
        }

        @Override
        public PhoenixOption[] newArray(int size) {
            return new PhoenixOption[size];
        }
    };
}
