/*
 * Carries a media description (id, type, duration, URL, flags and options), subtitle settings, and
 * a ret value with a msg string across a Parcel. The private Parcel constructor and writeToParcel
 * move all 27 fields in the same order. MediaInfo's NextInfo constructor converts the
 * media-related part into a MediaInfo.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NextInfo implements Parcelable, Cloneable {
    public String media_id = "";
    public String type = "";
    public int duration = 0;
    public String url = "";
    /**
     * MediaInfo reads this as a flag where only values above 0 mean no media, so the -1 default
     * maps to false.
     */
    public int nomedia = -1;
    public int index = -1;
    public int code = -1;
    public int interval = -1;
    public String syncinfo = "";
    /**
     * onstore and online are int flags, and MediaInfo treats any value above 0 as true.
     */
    public int onstore = 0;
    public int online = 0;
    /*
     * subtitle related key and value.
     */
    public String subtitle = "";
    public int size = 0;
    public int height = 0;
    /**
     * Unlike the other strings, location has a non-empty default, so a new instance writes
     * "bottom" into the Parcel.
     */
    public String location = "bottom";
    public int speed = 0;
    public int spf = -1;
    public String color = "";
    public String icon = "";
    public int stretch = -1;
    public int effect = -1;
    public int volume = -1;
    public int inwindow = -1;
    /**
     * Stays -1 until set, and MediaInfo does not copy ret or msg.
     */
    public int ret = -1;
    public String msg = "";
    public String key="";
    public String params="";

    /**
     * The field initializers supply all defaults, while Parcel input goes through CREATOR.
     */
    public NextInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Both sides must change together, or every
     * later field is misread.
     */
    private NextInfo(Parcel parcel) {
        this.media_id = parcel.readString();
        this.type = parcel.readString();
        this.duration = parcel.readInt();
        this.url = parcel.readString();
        this.nomedia = parcel.readInt();

        this.index = parcel.readInt();
        this.code = parcel.readInt();

        this.interval = parcel.readInt();
        this.syncinfo = parcel.readString();
        this.onstore = parcel.readInt();
        this.online = parcel.readInt();

        this.subtitle = parcel.readString();
        this.size = parcel.readInt();
        this.height = parcel.readInt();
        this.location = parcel.readString();
        this.speed = parcel.readInt();
        this.spf = parcel.readInt();
        this.color = parcel.readString();
        this.icon = parcel.readString();
        this.stretch = parcel.readInt();
        this.effect = parcel.readInt();
        this.volume = parcel.readInt();
        this.inwindow = parcel.readInt();
        this.ret = parcel.readInt();
        this.msg = parcel.readString();
        this.key = parcel.readString();
        this.params = parcel.readString();
    }

    public static final Creator<NextInfo> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<NextInfo> CREATOR = new Creator<NextInfo>() {
        @Override
        public NextInfo[] newArray(int size) {
            return new NextInfo[size];
        }

        @Override
        public NextInfo createFromParcel(Parcel source) {
            return new NextInfo(source);
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        NextInfo o = null;
        try {
            o = (NextInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(this.media_id);
        dest.writeString(this.type);
        dest.writeInt(this.duration);
        dest.writeString(this.url);
        dest.writeInt(this.nomedia);

        dest.writeInt(this.index);
        dest.writeInt(this.code);

        dest.writeInt(this.interval);
        dest.writeString(this.syncinfo);
        dest.writeInt(this.onstore);
        dest.writeInt(this.online);

        dest.writeString(this.subtitle);
        dest.writeInt(this.size);
        dest.writeInt(this.height);
        dest.writeString(this.location);
        dest.writeInt(this.speed);
        dest.writeInt(this.spf);
        dest.writeString(this.color);
        dest.writeString(this.icon);
        dest.writeInt(this.stretch);
        dest.writeInt(this.effect);
        dest.writeInt(this.volume);
        dest.writeInt(this.inwindow);
        dest.writeInt(this.ret);
        dest.writeString(this.msg);
        dest.writeString(this.key);
        dest.writeString(this.params);
    }

    /**
     * Logs only id, type, duration and stretch, not the whole record.
     */
    public void print(){
            com.selmedor.util.Log.i("xxxxx>>","media_id:"+this.media_id);
            com.selmedor.util.Log.i("xxxxx>>","type:"+this.type);
            com.selmedor.util.Log.i("xxxxx>>","duration:"+this.duration);
            com.selmedor.util.Log.i("xxxxx>>","stretch:"+this.stretch);

    }
}
