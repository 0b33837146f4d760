/*
 * Parcelable subtitle list: display settings shared by the whole list plus an ArrayList of
 * Subtitle items, each itself Parcelable. writeToParcel sends the list settings in field order and
 * then the items with writeTypedList, and the Parcel constructor reads them back in the same
 * order, rebuilding each item through Subtitle.CREATOR. clone is shallow, so a copy shares its
 * items list and Subtitle objects with the original.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubtitleList implements Parcelable, Cloneable { //原生字幕

    /**
     * The only constructor is private and reads a parcel, so instances come from CREATOR or from
     * reflection; field initializers such as location bottom and size 48 are overwritten by that
     * constructor.
     */
    public static class Subtitle implements Parcelable, Cloneable  {
        public String media_id = ""; //唯一标识id
        public String subtitle = ""; //字幕文字
        public String icon_id = ""; //字幕小图标
        public String color = ""; //颜色
        public String location = "bottom"; //位置
        public int size = 48; //字体大小
        public int height = 48;

        /**
         * Reads the five strings, then the two ints, in the order this class's writeToParcel
         * writes them.
         */
        private Subtitle(Parcel in) {
            media_id = in.readString();
            subtitle = in.readString();
            icon_id = in.readString();
            color = in.readString();
            location = in.readString();
            size = in.readInt();
            height = in.readInt();
        }

        public static Creator<Subtitle> getCreator() {
            return CREATOR;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            Subtitle obj = null;
            try {
                obj = (Subtitle)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return obj;
        }

        public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
            public Subtitle createFromParcel(Parcel source) {
                return new Subtitle(source);
            }

            public Subtitle[] newArray(int size) {
                return new Subtitle[size];
            }
        };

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
            dest.writeString(location);

            dest.writeInt(size);
            dest.writeInt(height);
        }
    }

    public String location;
    public int speed; //速度
    public int fps;
    public int size;
    public int height;
    public int interval;
    public int icon_enable; //是否带icon
    public String icon_id;
    public String icon_gap;

    public int bg_enable; //底板特效
    public String bg_color; //底板特效颜色
    public int bg_alpha; //底板特效透明

    public String signature;
    public ArrayList<Subtitle> items;

    /**
     * Defaults set the numeric display settings to -1, icon and background effects off, and items
     * empty but non-null, so callers can add to items right away.
     */
    public SubtitleList() {
        location="";
        speed = -1;
        fps = -1;
        size = -1;
        height = -1;
        interval = -1;
        icon_enable = 0;

        icon_id = "";
        icon_gap = "";

        bg_enable = 0;
        bg_color = "#FFFFFFFF";
        bg_alpha = 255;

        signature = "";
        items = new ArrayList<>();
    }

    /**
     * The items list is created before readTypedList, which fills a supplied list rather than
     * making one.
     */
    public SubtitleList(Parcel in) {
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

        signature = in.readString();
        items = new ArrayList<>();
        in.readTypedList(items, Subtitle.CREATOR);
    }

    public static Creator<SubtitleList> getCreator() {
        return CREATOR;
    }

    /**
     * Shallow copy: the clone's items points to the same ArrayList, so adding or removing items in
     * one shows in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SubtitleList obj = null;
        try {
            obj = (SubtitleList)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static final Creator<SubtitleList> CREATOR = new Creator<SubtitleList>() {
        public SubtitleList createFromParcel(Parcel source) {
            return new SubtitleList(source);
        }

        public SubtitleList[] newArray(int size) {
            return new SubtitleList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor exactly; writeTypedList writes the item count, then
     * each Subtitle through its own writeToParcel.
     */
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

        dest.writeString(signature);
        dest.writeTypedList(items);
    }
}
