/*
 * Holds a ret code and an auto flag, passed between processes as a Parcelable. ret starts at -1
 * and only ret 0 counts as valid, so a fresh instance reads as invalid until ret is set to 0.
 */
package com.selmedor.bean.others;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoBootInfo implements Parcelable,Cloneable{
    public int ret = -1;
    public int auto = 0;

    public AutoBootInfo(){
    }

    /**
     * A null source leaves the defaults ret -1 and auto 0, so the copy is invalid.
     */
    public AutoBootInfo(AutoBootInfo other){
        if(other != null){
            ret = other.ret;
            auto = other.auto;
        }
    }
    public static Creator<AutoBootInfo> getCreator() {
        return CREATOR;
    }

    public Object clone() throws CloneNotSupportedException {
        AutoBootInfo o = null;
        try {
            o = (AutoBootInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(ret);
        parcel.writeInt(auto);
    }

    /**
     * Reads ret then auto, the same order writeToParcel writes them.
     */
    public AutoBootInfo(Parcel parcel) {
        ret = parcel.readInt();
        auto = parcel.readInt();
    }

    public static final Parcelable.Creator<AutoBootInfo> CREATOR = new Creator<AutoBootInfo>() {
        @Override
        public AutoBootInfo[] newArray(int size) {
            return new AutoBootInfo[size];
        }

        @Override
        public AutoBootInfo createFromParcel(Parcel source) {
            return new AutoBootInfo(source);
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
