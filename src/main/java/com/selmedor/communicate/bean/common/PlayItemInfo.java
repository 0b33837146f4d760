/*
 * Describes one media item to play, with a type such as video, image, html, audio or subtitle, and
 * moves it between components as a Parcelable. The Parcel constructor and writeToParcel each
 * handle all fifteen fields in one fixed order, with strings and ints interleaved, so a new field
 * has to go in at the same position in both. The isFor predicates classify the item from type and
 * in_window.
 */
package com.selmedor.communicate.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class PlayItemInfo implements Parcelable, Cloneable {

    public static final Creator<PlayItemInfo> CREATOR = new Creator<PlayItemInfo>() {

        @Override
        public PlayItemInfo createFromParcel(Parcel source) {
            return new PlayItemInfo(source);
        }

        @Override
        public PlayItemInfo[] newArray(int size) {
            return new PlayItemInfo[size];
        }
    };

    public String media_id = ""; // "23e20f",
    public String type = ""; // video/image/html/audio
    public int duration = 0; // 15,
    public String url = "";
    public int times = 0; // 1,
    public int maxduration = 0; // 20
    public String words = ""; // "hello"

    public int effect = 0;
    /**
     * -1 marks these as unset, unlike effect, onstore and online, which default to 0.
     */
    public int stretch = -1;
    public int volume = -1;
    public int delay = -1;
    public int interval = -1;

    public int in_window = -1;

    public int onstore = 0;

    public int online = 0;

    public PlayItemInfo() {
        super();
    }

    /**
     * The order here must match writeToParcel field for field; reading an int where a string was
     * written misaligns every field read after it.
     */
    public PlayItemInfo(Parcel source) {
        media_id = source.readString();
        type = source.readString();
        duration = source.readInt();
        url = source.readString();
        times = source.readInt();
        maxduration = source.readInt();
        words = source.readString();
        effect = source.readInt();
        stretch = source.readInt();
        volume = source.readInt();
        delay = source.readInt();
        interval = source.readInt();
        in_window = source.readInt();
        onstore = source.readInt();
        online = source.readInt();
    }

    public static Creator<PlayItemInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PlayItemInfo info = null;
        try {
            info = (PlayItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_id);
        dest.writeString(type);
        dest.writeInt(duration);
        dest.writeString(url);
        dest.writeInt(times);
        dest.writeInt(maxduration);
        dest.writeString(words);
        dest.writeInt(effect);
        dest.writeInt(stretch);
        dest.writeInt(volume);
        dest.writeInt(delay);
        dest.writeInt(interval);
        dest.writeInt(in_window);
        dest.writeInt(onstore);
        dest.writeInt(online);
    }

    /**
     * Only a positive in_window counts, so the default -1 and 0 both give false, whereas
     * SimpleValueInfo.isForWindows also accepts 0.
     */
    public boolean isForWindow() {
        if (in_window > 0) {
            return true;
        }
        return false;
    }

    /**
     * The comparison ignores case, and any other type, including an empty one, counts as visual:
     * "Video" and "" both return true, while "AUDIO" returns false.
     */
    public boolean isForView() {
        if (type.equalsIgnoreCase("audio") || type.equalsIgnoreCase("subtitle")) {
            return false;
        }
        return true;
    }

    public boolean isForAudio() {
        if (type.equalsIgnoreCase("audio")) {
            return true;
        }
        return false;
    }

    public boolean isForSubtitle() {
        if (type.equalsIgnoreCase("subtitle")) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only five fields; timing, volume and the flag fields are left out of the output.
        return MoreObjects.toStringHelper(this).add("media_id", media_id).add("type", type)
                .add("in_window", in_window).add("duration", duration).add("url", url).toString();
    }

}
