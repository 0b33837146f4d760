/*
 * Carries a single debug type string through a Parcel and prints it in toString for logs. An
 * instance comes from the no-arg constructor with an empty type, from CREATOR reading the one
 * string that writeToParcel wrote, or from clone.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class SetDebugInfo implements Parcelable, Cloneable {
    public String type = "";

    public SetDebugInfo() {}

    private SetDebugInfo(Parcel in) {
        // Reads the single string that writeToParcel writes; a null that was written comes back as
        // null.
        type = in.readString();
    }

    public static final Creator<SetDebugInfo> CREATOR = new Creator<SetDebugInfo>() {
        @Override
        public SetDebugInfo createFromParcel(Parcel in) {
            return new SetDebugInfo(in);
        }

        @Override
        public SetDebugInfo[] newArray(int size) {
            return new SetDebugInfo[size];
        }
    };

    public static Creator<SetDebugInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SetDebugInfo info = null;
        try {
            info = (SetDebugInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    @Override
    public String toString() {
        // Guava's helper prints the class's simple name with the type; for example, a type of
        // "log" prints as SetDebugInfo{type=log}.
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
