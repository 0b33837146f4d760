/*
 * Holds a ret code, two int settings and four strings, and passes them between processes as a
 * Parcelable. Fields start at defaults (ret -1, language "cn", other strings empty), and isValid
 * treats only ret 0 as success.
 */
package com.selmedor.bean.others;

import android.os.Parcel;
import android.os.Parcelable;

public class RestoreInfo implements Parcelable,Cloneable{
    public int ret = -1;
    public int timeout = 0;
    public int level = 0;
    public String random = "";
    public String url = "";
    public String language = "cn";
    public String params = "";

    public RestoreInfo(){
    }

    /**
     * Field-by-field copy in which String values are shared. A null source leaves all defaults in
     * place.
     */
    public RestoreInfo(RestoreInfo other){
        if(other != null){
            ret = other.ret;
            timeout = other.timeout;
            level = other.level;
            random = other.random;
            url = other.url;
            language = other.language;
            params = other.params;
        }
    }
    public static Creator<RestoreInfo> getCreator() {
        return CREATOR;
    }

    public Object clone() throws CloneNotSupportedException {
        RestoreInfo o = null;
        try {
            o = (RestoreInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(ret);
        parcel.writeInt(timeout);
        parcel.writeInt(level);
        parcel.writeString(random);
        parcel.writeString(url);
        parcel.writeString(language);
        parcel.writeString(params);
    }

    /**
     * Reads in writeToParcel's order: ret, timeout, level, then random, url, language, params. A
     * null String written on the other side reads back null, replacing the non-null defaults.
     */
    public RestoreInfo(Parcel parcel) {
        ret = parcel.readInt();
        timeout = parcel.readInt();
        level = parcel.readInt();
        random = parcel.readString();
        url = parcel.readString();
        language = parcel.readString();
        params = parcel.readString();
    }
    public static final Parcelable.Creator<RestoreInfo> CREATOR = new Creator<RestoreInfo>() {
        @Override
        public RestoreInfo[] newArray(int size) {
            return new RestoreInfo[size];
        }

        @Override
        public RestoreInfo createFromParcel(Parcel source) {
            return new RestoreInfo(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isValid(){
        return ret == 0;
    }

}
