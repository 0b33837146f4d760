/*
 * Carries a small widget setting (a destination string, a type, an action code, a window flag,
 * volume and brightness) between components as a Parcelable. The Parcel constructor reads the six
 * fields in the order writeToParcel writes them, two strings and then four ints, and isForWindows
 * reads only the window flag.
 */
package com.selmedor.communicate.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

/* 
"widget": 
{
    "action": 1,  //增加失败1,修改失败2，删除失败3
    "type": "audio", 
    "in_window":true,（1，是0否）
    "dest":"a-1", //复用来定位wifiName, ssid...
    "volume": 4,  //1-8
    "brightness": 4 //1-8
} 
*/
public class SimpleValueInfo implements Parcelable, Cloneable {
	public static final Creator<SimpleValueInfo> CREATOR = new Parcelable.Creator<SimpleValueInfo>() {

        @Override
        public SimpleValueInfo createFromParcel(Parcel source) {
            return new SimpleValueInfo(source);
        }

        @Override
        public SimpleValueInfo[] newArray(int size) {
            return new SimpleValueInfo[size];
        }
    };
    
    public String dest = "";
    public String type = "";
    public int action = 0;
    public int in_window = -1;
    public int volume = -1;    //1-100
    public int brightness = -1;

    public SimpleValueInfo() {
        super();
    }

    public SimpleValueInfo(Parcel source) {
        dest = source.readString();
        type = source.readString();
        action = source.readInt();
        in_window = source.readInt();
        volume = source.readInt();
        brightness = source.readInt();
    }

    public static Creator<SimpleValueInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SimpleValueInfo info = null;
        try {
            info = (SimpleValueInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // this.dest is needed because the parameter named dest shadows the field; without it, the
        // Parcel itself would be passed where a String is expected.
        dest.writeString(this.dest);
        dest.writeString(type);
        dest.writeInt(action);
        dest.writeInt(in_window);
        dest.writeInt(volume);
        dest.writeInt(brightness);
    }

    /**
     * Any non-negative value counts, so 0 returns true and only negative values such as the
     * default -1 return false; PlayItemInfo.isForWindow instead requires a positive value.
     */
    public boolean isForWindows() {
        if (in_window >= 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("action", action).add("type", type)
                .add("dest", dest).add("in_window", in_window).add("volume", volume).add("brightness", brightness)
                .toString();
    }
}
