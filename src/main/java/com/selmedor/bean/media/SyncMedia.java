/*
 * Holds one media item for synchronized playback: its id and file path, its play_at and end_at
 * times, its swap effect and its duration. Instances can be passed through a Parcel and cloned.
 * play_at and end_at start at -1, and writeToParcel and the Parcel constructor must use the same
 * field order and the same long or int widths.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncMedia implements Parcelable, Cloneable {

    public String media_id = "";
    public String file_path = "";
    public long play_at = -1;
    public long end_at = -1;
    public int effect = -1;         //Image swap effect
    public long duration = 0;

    public SyncMedia(){

    }

    private SyncMedia(Parcel in) {
        media_id = in.readString();
        file_path = in.readString();
        play_at = in.readLong();
        end_at = in.readLong();
        effect = in.readInt();
        duration = in.readLong();
    }

    public static Parcelable.Creator<SyncMedia> getCreator(){
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SyncMedia o = null;
        try {
            // All fields are strings or primitives, so the shallow copy from Object.clone gives an
            // instance whose fields can change without affecting the original.
            o = (SyncMedia) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        //注意，此处的值取出的时候，也必须使用相同的方法
        out.writeString(media_id);
        out.writeString(file_path);
        // play_at, end_at and duration are written with writeLong and effect with writeInt; the
        // reader uses the same widths, and any mismatch would misread every field after it.
        out.writeLong(play_at);
        out.writeLong(end_at);
        out.writeInt(effect);
        out.writeLong(duration);

    }

    public static final Parcelable.Creator<SyncMedia> CREATOR = new Parcelable.Creator<SyncMedia>() {
        public SyncMedia[] newArray(int size) {
            return new SyncMedia[size];
        }

        public SyncMedia createFromParcel(Parcel in) {
            return new SyncMedia( in );
        }
    };

}
