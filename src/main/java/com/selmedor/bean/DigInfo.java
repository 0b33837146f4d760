package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All ten fields cross the parcel. Since the only constructor reads a Parcel, the initial values
 * such as TimeOut 60000 are always overwritten.
 */
public class DigInfo  implements Parcelable,Cloneable {
    public int id = 0;
    public int on = 0;
    public int type = 0;
    public String token = "";
    public String Entry = "";
    public String HostIP = "";
    public int HostPort = 0;
    public int DevPort = 0;
    public int TimeOut = 60000;
    public int Delay = 30000;

    /**
     * Read order must match writeToParcel: three ints, three Strings, four ints.
     */
    private DigInfo(Parcel in) {
        id = in.readInt();
        on = in.readInt();
        type = in.readInt();
        token = in.readString();
        Entry = in.readString();
        HostIP = in.readString();
        HostPort = in.readInt();
        DevPort = in.readInt();
        TimeOut = in.readInt();
        Delay = in.readInt();
    }

    public static Creator<DigInfo> getCreator(){
        return CREATOR;
    }

    public static final Creator<DigInfo> CREATOR = new Creator<DigInfo>(){
        @Override
        public DigInfo[] newArray(int size) {
            return new DigInfo[size];
        }

        @Override
        public DigInfo createFromParcel(Parcel in) {
            return new DigInfo(in);
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; returns null if cloning fails.
        DigInfo dst = null;
        try {
            dst = (DigInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(on);
        dest.writeInt(type);
        dest.writeString(token);
        dest.writeString(Entry);
        dest.writeString(HostIP);
        dest.writeInt(HostPort);
        dest.writeInt(DevPort);
        dest.writeInt(TimeOut);
        dest.writeInt(Delay);
    }
}
