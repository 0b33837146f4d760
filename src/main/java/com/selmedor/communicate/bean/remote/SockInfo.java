/*
 * Socket settings: a ret code, an on value, a period defaulting to 60000, a token, a count and an
 * array of WsInfo endpoints. Its only constructor is private and reads a Parcel, so instances come
 * from CREATOR.
 */
package com.selmedor.communicate.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SockInfo implements Parcelable, Cloneable {
    public int ret = -1;
    public int on = 0;
    public int period = 60000;
    public String token = "";
    public int count = 0;
    /**
     * Stays null unless a Parcel carried an array; the class itself never allocates it.
     */
    public WsInfo[] wss;

    private SockInfo(Parcel in) {
        ret = in.readInt();
        on = in.readInt();
        period = in.readInt();
        token = in.readString();
        count = in.readInt();
        // readParcelableArray returns a Parcelable[], which cannot be cast to WsInfo[].
        // Arrays.copyOf with WsInfo[].class builds a properly typed array of the same length. A
        // null array comes back null and leaves wss null.
        Parcelable[] parcelables = in.readParcelableArray(WsInfo.class.getClassLoader());
        if (parcelables != null) {
            wss = Arrays.copyOf(parcelables, parcelables.length, WsInfo[].class);
        }
    }

    public static final Creator<SockInfo> CREATOR = new Creator<SockInfo>() {
        @Override
        public SockInfo[] newArray(int size) {
            return new SockInfo[size];
        }

        @Override
        public SockInfo createFromParcel(Parcel in) {
            return new SockInfo(in);
        }
    };

    public static Creator<SockInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ret);
        parcel.writeInt(on);
        parcel.writeInt(period);
        parcel.writeString(token);
        parcel.writeInt(count);
        // The array goes last, and a null wss is written as a null array.
        parcel.writeParcelableArray(wss, i);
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
}
