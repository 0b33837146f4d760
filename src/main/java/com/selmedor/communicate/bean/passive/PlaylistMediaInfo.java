/*
 * Describes one playlist entry: media id, type, h5 string, duration, params, rotation, effect and
 * stretch. writeToParcel and the private parcel constructor keep the same eight-field order, and
 * equals compares two entries field by field.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistMediaInfo implements Parcelable, Cloneable {
    public String media_id = "";
    public String type = "";
    public String h5 = "";
    public int duration = -1;
    public String params = "";
    public int rotation = 0;
    public int effect = 0;
    public int stretch = -1;

    public PlaylistMediaInfo() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_id);
        dest.writeString(type);
        dest.writeString(h5);
        dest.writeInt(duration);
        dest.writeString(params);
        dest.writeInt(rotation);
        dest.writeInt(effect);
        dest.writeInt(stretch);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the write order in writeToParcel; a string written as null comes back as null.
     */
    private PlaylistMediaInfo(Parcel in) {
        media_id = in.readString();
        type = in.readString();
        h5 = in.readString();
        duration = in.readInt();
        params = in.readString();
        rotation = in.readInt();
        effect = in.readInt();
        stretch = in.readInt();
    }


    public static final Creator<PlaylistMediaInfo> CREATOR = new Creator<PlaylistMediaInfo>() {
        @Override
        public PlaylistMediaInfo createFromParcel(Parcel in) {
            return new PlaylistMediaInfo(in);
        }

        @Override
        public PlaylistMediaInfo[] newArray(int size) {
            return new PlaylistMediaInfo[size];
        }
    };

    public static Creator<PlaylistMediaInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Compares every field except type, so two entries that differ only in type count as equal.
     * This method overloads Object.equals rather than overriding it, so it runs only when the
     * argument's static type is PlaylistMediaInfo. Collections and calls typed as Object still use
     * identity.
     */
    public boolean equals(PlaylistMediaInfo item) {
        return (item != null && media_id.equals(item.media_id) && h5.equals(item.h5) &&
                duration == item.duration && params.equals(item.params) && rotation == item.rotation
                && effect == item.effect && stretch == item.stretch);
    }
}
