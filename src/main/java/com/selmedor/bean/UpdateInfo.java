/*
 * Carries the details of one available update and moves them between components as a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in the same order, five ints and then
 * four strings. The RemoteInfo constructor marks a converted remote message as successful. isValid
 * decides whether the entry is usable, and Print logs it.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.util.Log;

/**
 * update message entity
 */
public class UpdateInfo implements Parcelable, Cloneable {
    /**
     * Zero means success and any other value is an error code. The default of -1 makes a fresh
     * object fail isValid.
     */
    public int ret = -1;// 0:ok, other:errcode
    public int code = 0;
    public int size = 0;
    public int silent = 0;
    public int times = 1;

    public String name = "";
    public String url = "";
    public String version = "";
    public String md5 = "";

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {

        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {

            return new UpdateInfo[size];
        }
    };

    /**
     * Reads back exactly what writeToParcel writes, in the same order: ret, code, size, silent,
     * times, then name, url, version, md5. A change to either method has to be made in the other
     * as well.
     */
    public UpdateInfo(Parcel source) {
        ret = source.readInt();
        code = source.readInt();
        size = source.readInt();
        silent = source.readInt();
        times = source.readInt();

        name = source.readString();
        url = source.readString();
        version = source.readString();
        md5 = source.readString();
    }

    // 从远程下载消息对象转化来
    public UpdateInfo(RemoteInfo src) {
        // Conversion counts as success. version and md5 keep their empty defaults and times keeps
        // 1, because RemoteInfo supplies only code, size, url and name.
        ret = 0;
        code = src.code;
        size = src.size;
        silent = 0;
        url = src.url;
        name = src.name;
    }

    public UpdateInfo() {
    }

    public static Creator<UpdateInfo> getCreator() {
        return CREATOR;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a field-by-field copy. If it throws, the trace is printed and null is
        // returned instead of an exception.
        UpdateInfo dest = null;
        try {
            dest = (UpdateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dest;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ret);
        dest.writeInt(code);
        dest.writeInt(size);
        dest.writeInt(silent);
        dest.writeInt(times);

        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeString(md5);

    }

    /**
     * An entry is usable only with ret 0, a non-empty url and a positive size. For example, ret 0,
     * a url and size 0 is rejected.
     */
    public boolean isValid() {
        if (ret != 0) return false;

        if (url.isEmpty() || size <= 0) return false;

        return true;
    }

    public void Print() {
        Log.i("UpdateInfo: ", "ret:" + ret);
        Log.i("UpdateInfo: ", "code:" + code);
        Log.i("UpdateInfo: ", "size:" + size);

        Log.i("UpdateInfo: ", "url:" + url);
        Log.i("UpdateInfo: ", "name:" + name);
        Log.i("UpdateInfo: ", "md5:" + md5);
    }

}
