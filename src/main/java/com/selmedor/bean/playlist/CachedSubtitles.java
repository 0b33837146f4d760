/*
 * Holds one cached subtitle playlist entry and moves it between components as an Android Parcel:
 * display settings (speed, fps, text size, line height, spacing, icon and background options) plus
 * an ordered list of Subtitle items. writeToParcel and the Parcel constructor must keep the same
 * field order, because Parcel reads are positional. CREATOR rebuilds an instance through that
 * constructor, and the nested list is handled by Subtitle.CREATOR. clone on both classes uses
 * Object.clone, which copies field values only.
 */
package com.selmedor.bean.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一条字幕播放列表一条CachedSubtitles
 * 可以包含多条字幕
 */

public class CachedSubtitles implements Parcelable, Cloneable{

    public String location = "";//本地缓存字幕文件
    public int speed = -1;
    public int fps = -1;
    public int size = -1;//文字大小
    public int height = -1;//每个字幕dp高
    public int interval = -1;//上下字幕之间dp
    public int icon_enable = 0;
    public String icon_id = "";
    public String icon_gap = "";//icon 和 文字之间的dp间距
    public int bg_enable = 0;
    public String bg_color = "#FFFFFFFF";
    public int bg_alpha = 255;
    /**
     * The initializer makes this list non-null before any constructor body runs, which the Parcel
     * constructor relies on, since readTypedList fills this same list object.
     */
    public ArrayList<Subtitle> items = new ArrayList<>();

    public CachedSubtitles() {

    }

    /**
     * Reads each value in exactly the order writeToParcel writes it. A field added to one method
     * must be added at the same position in the other, or every later value is read from the wrong
     * slot.
     */
    public CachedSubtitles(Parcel in) {
        location = in.readString();
        speed = in.readInt();
        fps = in.readInt();
        size = in.readInt();
        height = in.readInt();
        interval = in.readInt();
        icon_enable = in.readInt();
        icon_id = in.readString();
        icon_gap = in.readString();
        bg_enable = in.readInt();
        bg_color = in.readString();
        bg_alpha = in.readInt();
        in.readTypedList(items, CachedSubtitles.Subtitle.CREATOR);
    }

    public static final Parcelable.Creator<CachedSubtitles> CREATOR = new Parcelable.Creator<CachedSubtitles>() {
        @Override
        public CachedSubtitles createFromParcel(Parcel in) {
            return new CachedSubtitles(in);
        }

        @Override
        public CachedSubtitles[] newArray(int size) {
            return new CachedSubtitles[size];
        }
    };

    public static Parcelable.Creator<CachedSubtitles> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeInt(speed);
        dest.writeInt(fps);
        dest.writeInt(size);
        dest.writeInt(height);
        dest.writeInt(interval);
        dest.writeInt(icon_enable);
        dest.writeString(icon_id);
        dest.writeString(icon_gap);
        dest.writeInt(bg_enable);
        dest.writeString(bg_color);
        dest.writeInt(bg_alpha);
        // writeTypedList writes the item count and then each item through Subtitle.writeToParcel;
        // the constructor reads it back with Subtitle.CREATOR.
        dest.writeTypedList(items);
    }

    /**
     * point clone have troubles
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        // super.clone copies references, so the clone and the original share one items list and
        // the same Subtitle objects. Adding, removing or editing an item through either copy shows
        // in both; to separate them, give the clone a new list.
        CachedSubtitles instance = null;
        try {
            instance = (CachedSubtitles)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * an item of subtitles
     */
    public static class Subtitle implements Parcelable, Cloneable {

        public String media_id = "";
        public String subtitle = "";
        public String icon_id = "";
        public String color = "";

        /**
         * Private, so code outside CachedSubtitles cannot construct a Subtitle with new; CREATOR
         * uses this constructor to rebuild one from a Parcel, in writeToParcel's order.
         */
        private Subtitle(Parcel in) {
            media_id = in.readString();
            subtitle = in.readString();
            icon_id = in.readString();
            color = in.readString();
        }

        public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
            @Override
            public Subtitle createFromParcel(Parcel in) {
                return new Subtitle(in);
            }

            @Override
            public Subtitle[] newArray(int size) {
                return new Subtitle[size];
            }
        };

        public static Parcelable.Creator<Subtitle> getCreator() {
            return CREATOR;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(media_id);
            dest.writeString(subtitle);
            dest.writeString(icon_id);
            dest.writeString(color);
        }

        @Override
        public Object clone() throws CloneNotSupportedException{
            // Every field is a String, so the field-by-field copy from super.clone leaves nothing
            // mutable shared with the original.
            Subtitle instance = null;
            try {
                instance = (Subtitle)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return instance;
        }
    }

}
