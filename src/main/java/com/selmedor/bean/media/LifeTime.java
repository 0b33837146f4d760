/*
 * Describes an on/off window in Unix seconds and tests whether the current wall-clock time lies
 * inside it. Instances can be parcelled, serialized and cloned, and the Parcel round trip writes
 * on before off.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LifeTime implements Parcelable, Serializable, Cloneable {
    public long on = 0;  //seconds
    public long off = 0;

    public boolean isValid(){
        /*
        value 0 means Infinite, that is always valid
         */
        long now = System.currentTimeMillis() / 1000;
        // now must be strictly after on and, unless off is 0, strictly before off. Example: with
        // on=100 and off=200, now=150 is valid but 100 and 200 are not; with off=0, any now above
        // 100 is valid.
        return now > on && ((off > 0 && now < off) || off == 0);
    }

    public static Parcelable.Creator<LifeTime> getCreator(){
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LifeTime lifetime = null;
        try {
            // Both fields are primitive longs, so the shallow copy is independent of the original;
            // if the exception is caught, the trace is printed and null is returned.
            lifetime = (LifeTime) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return lifetime;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(on);
        out.writeLong(off);
    }

    public static final Parcelable.Creator<LifeTime> CREATOR = new Parcelable.Creator<LifeTime>() {
        public LifeTime[] newArray(int size) {
            return new LifeTime[size];
        }

        public LifeTime createFromParcel(Parcel in) {
            return new LifeTime( in );
        }
    };

    private LifeTime(Parcel in) {
        on = in.readLong();
        off = in.readLong();
    }


}
