/*
 * Carries one request to play media online as a flat Android Parcelable. Ints other than times
 * start at -1 and strings start empty, so an untouched field can be told from a received one. The
 * protected constructor rebuilds an instance from a Parcel and writeToParcel produces one. CREATOR
 * is what the platform calls to rebuild instances on the receiving side.
 */
package com.selmedor.communicate.bean.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class PlayOnlineInfo implements Parcelable, Cloneable {
    public String action = "";
    public int duration = -1;
    public String url = "";
    public String mediaid = "";
    public String voice = "";
    public String platform = "";
    public int times = 0;
    public String words = "";
    public int effect = -1;
    public int tvid = -1;
    public int inwindow = -1;
    public int fragmentid = -1;
    public int stretch = -1;
    public int onstore = -1;
    public String timestamp = "";

    public PlayOnlineInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, with strings and ints
     * interleaved. Inserting, dropping or moving a field on one side only shifts every later read,
     * so an int would then be taken from string data.
     */
    protected PlayOnlineInfo(Parcel in) {
        action = in.readString();
        duration = in.readInt();
        url = in.readString();
        mediaid = in.readString();
        voice = in.readString();
        platform = in.readString();
        times = in.readInt();
        words = in.readString();
        effect = in.readInt();
        tvid = in.readInt();
        inwindow = in.readInt();
        fragmentid = in.readInt();
        stretch = in.readInt();
        onstore = in.readInt();
        timestamp = in.readString();
    }

    /**
     * The platform looks up this static field by name to unparcel the class, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<PlayOnlineInfo> CREATOR = new Creator<PlayOnlineInfo>() {
        @Override
        public PlayOnlineInfo createFromParcel(Parcel in) {
            return new PlayOnlineInfo(in);
        }

        @Override
        public PlayOnlineInfo[] newArray(int size) {
            return new PlayOnlineInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen values go out in declaration order, from action to timestamp; keep this sequence
        // identical to the Parcel constructor.
        dest.writeString(action);
        dest.writeInt(duration);
        dest.writeString(url);
        dest.writeString(mediaid);
        dest.writeString(voice);
        dest.writeString(platform);
        dest.writeInt(times);
        dest.writeString(words);
        dest.writeInt(effect);
        dest.writeInt(tvid);
        dest.writeInt(inwindow);
        dest.writeInt(fragmentid);
        dest.writeInt(stretch);
        dest.writeInt(onstore);
        dest.writeString(timestamp);
    }

    @Override
    public String toString() {
        // Logs only five of the fifteen fields; words, timestamp, tvid and the rest stay out of
        // the text.
        return MoreObjects.toStringHelper(this)
                .add("action", action)
                .add("url", url)
                .add("mediaid", mediaid)
                .add("inwindow", inwindow)
                .add("duration", duration)
                .toString();
    }
}
