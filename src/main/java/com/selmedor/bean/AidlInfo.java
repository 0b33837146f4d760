package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only wson, uri, timeout, token, delay and trys cross the parcel. The other fields keep their
 * initial values on the receiving side.
 */
public class AidlInfo  implements Parcelable,Cloneable {
    public String action = "";
    public int type = -1;
    public int enable = -1;

    public String time_on = "";
    public String time_off = "";
    public String path = "";
    public String name = "";
    public int value = -1;
    public String data = "";
    public int usb = -1;
    public int wson = 0;
    public String uri = "";
    public int timeout = 50000;
    public String token = "";
    public int delay = 30000;
    public int trys = 3;

    /**
     * The read order must mirror writeToParcel exactly: int, String, int, String, int, int.
     */
    private AidlInfo(Parcel in) {
        wson = in.readInt();
        uri = in.readString();
        timeout = in.readInt();
        token = in.readString();
        delay = in.readInt();
        trys = in.readInt();
    }

    public static Creator<AidlInfo> getCreator(){
        return CREATOR;
    }

    public static final Creator<AidlInfo> CREATOR = new Creator<AidlInfo>(){
        @Override
        public AidlInfo[] newArray(int size) {
            return new AidlInfo[size];
        }

        @Override
        public AidlInfo createFromParcel(Parcel in) {
            return new AidlInfo(in);
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; the String fields are shared. Returns null instead of throwing if cloning
        // fails.
        AidlInfo dst = null;
        try {
            dst = (AidlInfo) super.clone();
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
        dest.writeInt(wson);
        dest.writeString(uri);
        dest.writeInt(timeout);
        dest.writeString(token);
        dest.writeInt(delay);
        dest.writeInt(trys);
    }
}
