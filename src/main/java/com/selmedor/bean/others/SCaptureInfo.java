/*
 * Carries seven string fields and one int, scale, across processes as a Parcelable. The only
 * constructor is protected and reads from a Parcel, so instances come through CREATOR or a
 * subclass.
 */
package com.selmedor.bean.others;

import android.os.Parcel;
import android.os.Parcelable;

public class SCaptureInfo implements Parcelable {

    public String ak;
    public String sk;
    public String token;
    public String endpoint;
    public String bucket;
    public String name;
    public int scale;
    public String callback;

    /**
     * Reads the strings and the scale int in exactly the order writeToParcel writes them, with
     * scale sitting between name and callback.
     */
    protected SCaptureInfo(Parcel in) {
        ak = in.readString();
        sk = in.readString();
        token = in.readString();
        endpoint = in.readString();
        bucket = in.readString();
        name = in.readString();
        scale = in.readInt();
        callback = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(ak);
        parcel.writeString(sk);
        parcel.writeString(token);
        parcel.writeString(endpoint);
        parcel.writeString(bucket);
        parcel.writeString(name);
        parcel.writeInt(scale);
        parcel.writeString(callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SCaptureInfo> CREATOR = new Creator<SCaptureInfo>() {
        @Override
        public SCaptureInfo createFromParcel(Parcel in) {
            return new SCaptureInfo(in);
        }

        @Override
        public SCaptureInfo[] newArray(int size) {
            return new SCaptureInfo[size];
        }
    };
}
