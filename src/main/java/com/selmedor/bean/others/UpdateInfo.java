/*
 * Holds a ret code, a url with its size, a name, version and md5, and three int flags, passed
 * between processes as a Parcelable. isValid decides whether the data is usable, and Print logs
 * most fields.
 */
package com.selmedor.bean.others;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.middle.log.Log;

public class UpdateInfo implements Parcelable,Cloneable {
    public int ret;
    public int code;
    public int size;
    public int silent;
    public int times;
    public String url;
    public String name;
    public String version;
    public String md5;

    /**
     * These defaults make isValid false (ret -1, size 0, url empty). times starts at 1, and all
     * strings are empty rather than null.
     */
    public UpdateInfo(){
        ret = -1;
        size = 0;
        silent = 0;
        name = "";
        md5 = "";
        code = 0;
        url = "";
        version = "";
        times = 1;
    }

    /**
     * Order must match writeToParcel: five ints (ret, code, size, silent, times), then name, url,
     * version, md5. name comes before url here, unlike the field declarations.
     */
    public UpdateInfo(Parcel parcel) {
        ret = parcel.readInt();
        code = parcel.readInt();
        size = parcel.readInt();
        silent = parcel.readInt();
        times = parcel.readInt();
        name = parcel.readString();
        url = parcel.readString();
        version = parcel.readString();
        md5 = parcel.readString();

    }
    public static Creator<UpdateInfo> getCreator() {
        return CREATOR;
    }

    public Object clone() throws CloneNotSupportedException {
        UpdateInfo o = null;
        try {
            o = (UpdateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(ret);
        parcel.writeInt(code);
        parcel.writeInt(size);
        parcel.writeInt(silent);
        parcel.writeInt(times);
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeString(version);
        parcel.writeString(md5);
    }
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }

        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when ret is 0, url is non-empty and size is positive, so ret 0 with a url but size
     * 0 is rejected. url must not be null when ret is 0, since isEmpty would throw.
     */
    public boolean isValid(){
        if(ret != 0)
            return false;

        if(!url.isEmpty() && size > 0)
            return true;
        else
            return false;
    }

    /**
     * Logs ret, code, size, url, name and md5, one per line; silent, times and version are not
     * logged.
     */
    public void Print(){
        Log.i("UpdateInfo: ", "ret:" + ret);
        Log.i("UpdateInfo: ", "code:" + code);
        Log.i("UpdateInfo: ", "size:" + size);
        Log.i("UpdateInfo: ", "url:" + url);
        Log.i("UpdateInfo: ", "name:" + name);
        Log.i("UpdateInfo: ", "md5:" + md5);
    }
}
