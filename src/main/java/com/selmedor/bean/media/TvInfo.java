/*
 * Holds a playback item with a url, timing and display options plus a ret/msg result pair, and
 * moves it between processes as a Parcelable. writeToParcel and the private Parcel constructor
 * share one fixed order: tv_id, url, the five ints, ret, then msg. A change to one must be
 * mirrored in the other.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

public class TvInfo implements Parcelable, Cloneable{
    public int tv_id;
    public String url;
    public int duration;
    public int max_duration;
    public int stretch;
    public int effect;
    public int in_window;

    public int ret;
    public String msg;

    public TvInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<TvInfo> getCreator() {
        return CREATOR;
    }


    /**
     * Shallow copy through Object.clone, so the String fields are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        TvInfo o = null;
        try {
            o = (TvInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(tv_id);
        parcel.writeString(url);
        parcel.writeInt(duration);
        parcel.writeInt(max_duration);
        parcel.writeInt(stretch);
        parcel.writeInt(effect);
        parcel.writeInt(in_window);
        parcel.writeInt(ret);
        parcel.writeString(msg);
    }

    /**
     * Used only through CREATOR. Parcel stores values without names, so the reads must match the
     * write order exactly.
     */
    private TvInfo(Parcel parcel) {
        tv_id = parcel.readInt();
        url = parcel.readString();
        duration = parcel.readInt();
        max_duration = parcel.readInt();
        stretch = parcel.readInt();
        effect = parcel.readInt();
        in_window = parcel.readInt();
        ret = parcel.readInt();
        msg = parcel.readString();
    }

    public static final Creator<TvInfo> CREATOR = new Creator<TvInfo>() {
        @Override
        public TvInfo[] newArray(int size) {
            return new TvInfo[size];
        }

        @Override
        public TvInfo createFromParcel(Parcel source) {
            return new TvInfo(source);
        }
    };

}
