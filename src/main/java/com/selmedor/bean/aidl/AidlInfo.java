/*
 * Parcelable value object holding six numbered fields plus general action fields. Only the fields
 * marked 0 to 5 cross a Parcel, and they are written and read in that order. The remaining fields
 * are never written, so an instance rebuilt by CREATOR holds their declared defaults, such as -1
 * for type and "" for action.
 */
package com.selmedor.bean.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlInfo implements Parcelable, Cloneable {
    public int wson = 0;//0
    public String uri = "";//1
    public int timeout = 50000;//2
    public String token = "";//3
    public int delay = 30000;//4
    public int trys = 3;//5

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

    /**
     * The only constructor is private, so instances come from CREATOR or clone; reads must follow
     * writeToParcel's order exactly, or values land in the wrong fields.
     */
    private AidlInfo(Parcel source) {
        wson = source.readInt();
        uri = source.readString();
        timeout = source.readInt();
        token = source.readString();
        delay = source.readInt();
        trys = source.readInt();
    }

    public static Creator<AidlInfo> getCreator() {
        return CREATOR;
    }

    public static final Creator<AidlInfo> CREATOR = new Creator<AidlInfo>() {
        @Override
        public AidlInfo[] newArray(int size) {
            return new AidlInfo[size];
        }
        @Override
        public AidlInfo createFromParcel(Parcel source) {
            return new AidlInfo(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AidlInfo o = null;
        try {
            o = (AidlInfo) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(wson);
        parcel.writeString(uri);
        parcel.writeInt(timeout);
        parcel.writeString(token);
        parcel.writeInt(delay);
        parcel.writeInt(trys);

    }
}
