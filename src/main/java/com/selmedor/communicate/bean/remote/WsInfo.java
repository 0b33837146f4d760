/*
 * One WebSocket endpoint entry: an id, a list of URIs, a timeout defaulting to 55000, an interval
 * defaulting to 30000 and a token. It can only be built from a Parcel through CREATOR, since its
 * sole constructor is private.
 */
package com.selmedor.communicate.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WsInfo implements Parcelable, Cloneable {
    public int id = 0;
    /**
     * Null by default; writeList records a null list and readArrayList then returns null.
     */
    public ArrayList<String> uris = null;
    public int timeout = 55000;
    public int interval = 30000;
    public String token = "";

    private WsInfo(Parcel in) {
        id = in.readInt();
        // Rebuilds the list element by element, so reads must follow the same position as
        // writeList in writeToParcel.
        uris = in.readArrayList(ArrayList.class.getClassLoader());
        timeout = in.readInt();
        interval = in.readInt();
        token = in.readString();
    }

    public static final Creator<WsInfo> CREATOR = new Creator<WsInfo>() {
        @Override
        public WsInfo[] newArray(int size) {
            return new WsInfo[size];
        }

        @Override
        public WsInfo createFromParcel(Parcel in) {
            return new WsInfo(in);
        }
    };

    public static Creator<WsInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeList(uris);
        parcel.writeInt(timeout);
        parcel.writeInt(interval);
        parcel.writeString(token);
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
