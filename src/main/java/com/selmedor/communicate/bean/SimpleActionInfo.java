/*
 * Parcelable action command aimed at a destination, with an action code, an optional window index,
 * and volume and brightness values; each int starts at -1 except action at 0. The Parcel
 * constructor and writeToParcel move dest, action, in_window, volume and brightness in that order.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.selmedor.communicate.bean.common.SimpleValueInfo;

public class SimpleActionInfo implements Parcelable, Cloneable {
    public String dest = "";  //目标事件接收者

    public int action = 0;

    public int in_window = -1; //小于0时不针对窗口
    public int volume = -1;
    public int brightness = -1;

    public SimpleActionInfo(){
    }

    public SimpleActionInfo(SimpleValueInfo info) {

    }

    public SimpleActionInfo(Parcel in) {
        dest = in.readString();
        action = in.readInt();
        in_window = in.readInt();
        volume = in.readInt();
        brightness = in.readInt();
    }

    public static Creator<SimpleActionInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Shallow copy of one string and four ints.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SimpleActionInfo obj = null;
        try {
            obj = (SimpleActionInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static final Creator<SimpleActionInfo> CREATOR = new Creator<SimpleActionInfo>() {
        public SimpleActionInfo createFromParcel(Parcel source) {
            return new SimpleActionInfo(source);
        }

        public SimpleActionInfo[] newArray(int size) {
            return new SimpleActionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // this.dest is the field; the parameter named dest is the Parcel.
        dest.writeString(this.dest);
        dest.writeInt(action);
        dest.writeInt(in_window);
        dest.writeInt(volume);
        dest.writeInt(brightness);
    }

    /**
     * True for any window index 0 or above: the default -1 gives false, 0 gives true.
     */
    public boolean isForWindows() {
        return in_window >= 0;
    }

    /**
     * Uses Guava's helper, so a new instance prints as SimpleActionInfo{action=0, dest=,
     * in_window=-1, volume=-1, brightness=-1}.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("action", action)
                .add("dest", dest)
                .add("in_window", in_window)
                .add("volume", volume)
                .add("brightness", brightness)
                .toString();
    }
}
