/*
 * Carries one config string, extra, through a Parcel: writeToParcel writes it and the private
 * constructor reads it back. That private constructor is the only one, so instances come only from
 * CREATOR or from clone.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

public class SetConfigInfo implements Parcelable, Cloneable {

    public String extra = "";

    private SetConfigInfo(Parcel in) {
        extra = in.readString();
    }

    public static final Creator<SetConfigInfo> CREATOR = new Creator<SetConfigInfo>() {
        @Override
        public SetConfigInfo createFromParcel(Parcel in) {
            return new SetConfigInfo(in);
        }

        @Override
        public SetConfigInfo[] newArray(int size) {
            return new SetConfigInfo[size];
        }
    };

    public static Creator<SetConfigInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SetConfigInfo info = null;
        try {
            // The class is Cloneable, so this call does not throw. The copy shares the same
            // immutable extra string.
            info = (SetConfigInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
