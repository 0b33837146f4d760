/*
 * Describes one video entry (id, duration, display name, width, height, size, uri) and lets it be
 * passed as a Parcelable. Instances come from the public no-argument constructor or from CREATOR.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {
    public int _id;
    public int duration;
    public String _display_name;
    public int width;
    public int height;

    public int size;

    public String path;
    public String uri;

    public static Creator<Video> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven fields travel through the parcel, in the order _id, duration, _display_name, width,
     * height, size, uri. path is not among them, so after CREATOR it comes back null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(_id);
        parcel.writeInt(duration);
        parcel.writeString(_display_name);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(size);
        parcel.writeString(uri);
    }

    private Video(Parcel parcel) {
        _id = parcel.readInt();
        duration = parcel.readInt();
        _display_name = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        size = parcel.readInt();
        uri = parcel.readString();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }

        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }
    };

    public Video(){
    }
}
