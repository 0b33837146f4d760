/*
 * Holds a subtitle line with its display settings (text, icon, location, color, timing, speed,
 * size and an on-screen box) and carries it between components as a Parcelable. The public
 * constructor resets every field through Clear, while the Parcel constructor restores exactly what
 * writeToParcel wrote, in the same fourteen-field order. isEmpty, isNoSubtitle and isValid test
 * only the subtitle text, and isNoDuration tests only duration.
 */
package com.selmedor.communicate.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.selmedor.middle.log.Log;

/*
"subtitle": {
    "media_id": "20031821",
    "subtitle": "hello, I am hard working",
    "icon": "",
    "location": "",
    "color": "",
    "duration": 0,
    "action": 1,
    "in_window": -1,
    "speed": -1,
    "size": -1
}
 */
public class PlaySubtitleInfo implements Parcelable, Cloneable {
	public static final Creator<PlaySubtitleInfo> CREATOR = new Parcelable.Creator<PlaySubtitleInfo>() {

        @Override
        public PlaySubtitleInfo createFromParcel(Parcel source) {
            return new PlaySubtitleInfo(source);
        }

        @Override
        public PlaySubtitleInfo[] newArray(int size) {
            return new PlaySubtitleInfo[size];
        }
    };
    
    public String media_id = ""; 
    public String subtitle = ""; 
    public String icon = "";
    public String location = "";
    public String color = "";
    /**
     * -1 is the unset value here; isNoDuration treats only 0 as no duration, so an unset item is
     * not reported as having none.
     */
    public int duration = -1; 
    
    public int speed = -1;
    public int spf = -1;   //secondPerFrame
    
    public int size = -1;
    public int x = -1;
    public int y = -1;
    public int width = -1;
    public int height = -1;
    
    /**
     * The initializer gives -1, but Clear, and therefore the public constructor, leaves it at 0; a
     * Parcel-built instance takes whatever value was written.
     */
    public int interval = -1;

    public PlaySubtitleInfo() {
        super();
        // Clear runs after the field initializers, so its values win; every field ends up matching
        // its initializer except interval, which ends at 0.
        Clear();
    }

    /**
     * Does not call Clear; every field comes from the parcel in writeToParcel's order, the five
     * strings first and then the nine ints.
     */
    private PlaySubtitleInfo(Parcel source) {
        media_id = source.readString();
        subtitle = source.readString();
        icon = source.readString();
        location = source.readString();
        color = source.readString();
        duration = source.readInt();

        speed = source.readInt();
        spf = source.readInt();
        size = source.readInt();
        x = source.readInt();
        y = source.readInt();
        width = source.readInt();
        height = source.readInt();
        
        interval = source.readInt();
    }

    public static Creator<PlaySubtitleInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PlaySubtitleInfo info = null;
        try {
            info = (PlaySubtitleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_id);
        dest.writeString(subtitle);
        dest.writeString(icon);
        dest.writeString(location);
        dest.writeString(color);
        dest.writeInt(duration);
        
        dest.writeInt(speed);
        dest.writeInt(spf);
        dest.writeInt(size);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        
        dest.writeInt(interval);
    }

    /**
     * Resets an instance for reuse; interval goes to 0 rather than to the -1 its initializer uses.
     */
    public void Clear() {
        media_id = "";
        subtitle = "";
        icon = "";
        location = "";
        color = "";
        duration = -1;

        speed = -1;
        spf = -1;
        size = -1;
        x = -1;
        y = -1;
        width = -1;
        height = -1;
        interval = 0;
    }

    /**
     * isEmpty and isNoSubtitle give the same answer, and isValid is their exact negation; null and
     * "" both count as empty, while " " does not.
     */
    public boolean isEmpty() {
        if (subtitle == null || subtitle.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoSubtitle() {
        if (subtitle == null || subtitle.isEmpty())
        {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNoDuration() {
        return (duration == 0);
    }

    public boolean isValid() {
        return (subtitle != null) && (subtitle.length() > 0);
    }

    @Override
    public String toString() {
        // x, y, spf and interval are left out of this summary.
        return MoreObjects.toStringHelper(this).add("media_id", media_id)
                .add("subtitle", subtitle).add("icon", icon)
                .add("location", location).add("color", color)
                .add("duration", duration).add("speed", speed).add("size", size)
                .add("width", width).add("height", height).toString();
    }

    /**
     * Writes five fields as separate info lines under one tag through the imported Log.i.
     */
    public void print() {
        Log.i(">>>>>PlaySubtitleInfo: ", "MediaID: " + media_id);
        Log.i(">>>>>PlaySubtitleInfo: ", "subtitle: " + subtitle);
        Log.i(">>>>>PlaySubtitleInfo: ", "Location: " + location);
        Log.i(">>>>>PlaySubtitleInfo: ", "Color: " + color);
        Log.i(">>>>>PlaySubtitleInfo: ", "Duration: " + duration);
    }

}
