/*
 * Parcelable event message with a destination, a sender and an int action, which a new instance
 * starts as two empty strings and 0. The Parcel constructor reads dest, src, then action, the same
 * order writeToParcel writes them, and any change to the fields must keep the two in step.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunicateEventInfo implements Parcelable, Cloneable {
    public String dest;  //目标事件接收者
    public String src;   //发送者
    public int action;   //动作

    public CommunicateEventInfo() {
        dest = "";
        src = "";
        action = 0;
    }

    public CommunicateEventInfo(Parcel in) {
        dest = in.readString();
        src = in.readString();
        action = in.readInt();
    }

    public static Creator<CommunicateEventInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Shallow copy, which for these string and int fields still gives an independent object since
     * strings are immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CommunicateEventInfo obj = null;
        try {
            obj = (CommunicateEventInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static final Creator<CommunicateEventInfo> CREATOR = new Creator<CommunicateEventInfo>() {
        public CommunicateEventInfo createFromParcel(Parcel source) {
            return new CommunicateEventInfo(source);
        }

        public CommunicateEventInfo[] newArray(int size) {
            return new CommunicateEventInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // this.dest is the field; the bare name dest is the Parcel parameter that shadows it.
        dest.writeString(this.dest);
        dest.writeString(src);
        dest.writeInt(action);
    }
}
