/*
 * Describes an app update package: size, download url, filename, md5, a numeric code and a silent
 * flag. It crosses a Parcel through writeToParcel and the public parcel constructor. Both follow
 * the same order: one int, three strings, then two ints.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateAppInfo implements Parcelable, Cloneable {
    public int size = 0;
    public String url = "";
    public String filename = "";
    public String md5 = "";
    public int code = 0;
    public int silent = 0;

    public UpdateAppInfo() {}

    /**
     * Unlike most parcel constructors here, this one is public, so a caller can build an instance
     * straight from a Parcel positioned at this object's data.
     */
    public UpdateAppInfo(Parcel in) {
        size = in.readInt();
        url = in.readString();
        filename = in.readString();
        md5 = in.readString();
        code = in.readInt();
        silent = in.readInt();
    }

    public static final Creator<UpdateAppInfo> CREATOR = new Creator<UpdateAppInfo>() {
        @Override
        public UpdateAppInfo createFromParcel(Parcel in) {
            return new UpdateAppInfo(in);
        }

        @Override
        public UpdateAppInfo[] newArray(int size) {
            return new UpdateAppInfo[size];
        }
    };

    public static Creator<UpdateAppInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        UpdateAppInfo info = null;
        try {
            // The copy is shallow; because every field is an int or an immutable String, the clone
            // shares nothing that can change.
            info = (UpdateAppInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(url);
        dest.writeString(filename);
        dest.writeString(md5);
        dest.writeInt(code);
        dest.writeInt(silent);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
