// Stand-in for the Phoenix library's MediaEntity: one picked file, with its compressed copy when
// the picker made one.
package com.guoxiaoxing.phoenix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEntity implements Parcelable {

    /**
     * Only the two paths are kept here; the library's MediaEntity carries more about the picked
     * file.
     */
    private final String localPath, compressPath;

    public MediaEntity(String localPath, String compressPath) {
        this.localPath = localPath;
        this.compressPath = compressPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(localPath);
        out.writeString(compressPath);
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in.readString(), in.readString());
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };
}
