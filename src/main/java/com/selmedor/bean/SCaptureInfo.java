/*
 * Copies eight values from a RemoteInfo into an object that can cross process boundaries as a
 * Parcelable. writeToParcel and the protected Parcel constructor handle seven strings and one int
 * in matching order. Reordering one side without the other shifts every later field. The class has
 * no clone and no no-argument constructor, unlike its neighbours.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.RemoteInfo;

public class SCaptureInfo implements Parcelable {

    public String ak;
    public String sk;

    public String token;
    public String endpoint;
    public String bucket;
    public String name;

    public int scale;
    
    public String callback;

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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ak);
        dest.writeString(sk);
        dest.writeString(token);
        dest.writeString(endpoint);
        dest.writeString(bucket);
        dest.writeString(name);
        dest.writeInt(scale);
        dest.writeString(callback);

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

    /**
     * Reads every field of info with no null check, so info must be non-null. Each string keeps
     * whatever info holds, including null, which writeString accepts.
     */
    public SCaptureInfo(RemoteInfo info) {
        this.ak = info.ak;
        this.sk = info.sk;
        this.token = info.token;
        this.endpoint = info.endpoint;
        this.bucket = info.bucket;
        this.name = info.name;
        this.scale = info.scale;
        this.callback = info.callback;
    }
}
