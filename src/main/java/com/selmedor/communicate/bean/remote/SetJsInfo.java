/*
 * Holds a media id, keyword, script text, instruction and an in_window int, passed between
 * components as a Parcelable. The public Parcel constructor and writeToParcel handle the same five
 * values in the same order. clone gives a field-by-field copy.
 */
package com.selmedor.communicate.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class SetJsInfo implements Parcelable, Cloneable {
    public String media_id = "";
    public String keyword = "";
    public String js = "";
    public String instruction = "";
    public int in_window = -1;

    public SetJsInfo() {
    }

    /**
     * Public, unlike the Parcel constructors of the other beans here, so callers can build one
     * directly from a Parcel. It must read four strings and then one int, matching writeToParcel.
     */
    public SetJsInfo(Parcel in) {
        media_id = in.readString();
        keyword = in.readString();
        js = in.readString();
        instruction = in.readString();
        in_window = in.readInt();
    }

    public static final Creator<SetJsInfo> CREATOR = new Creator<SetJsInfo>() {
        @Override
        public SetJsInfo[] newArray(int size) {
            return new SetJsInfo[size];
        }

        @Override
        public SetJsInfo createFromParcel(Parcel in) {
            return new SetJsInfo(in);
        }
    };

    /**
     * Returns the same CREATOR instance on every call.
     */
    public static Creator<SetJsInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(media_id);
        parcel.writeString(keyword);
        parcel.writeString(js);
        parcel.writeString(instruction);
        parcel.writeInt(in_window);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object obj = null;

        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String toString() {
        // Includes every field, the whole js text among them.
        return MoreObjects.toStringHelper(this)
                .add("media_id", media_id)
                .add("keyword", keyword)
                .add("in_window", in_window)
                .add("js", js)
                .add("instruction", instruction)
                .toString();
    }
}
