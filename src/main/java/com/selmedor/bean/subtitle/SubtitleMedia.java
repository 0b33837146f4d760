/*
 * One subtitle entry (media id, text, color, font, icon, sync id) that can travel as Java
 * Serializable or as an Android Parcel. isValid, equals and toString all read these same six
 * fields.
 */
package com.selmedor.bean.subtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

public class SubtitleMedia implements Serializable, Parcelable {

    public String media_id = "";
    public String subtitle = "";
    public String color = "";
    public int font = 0;
    public String icon = "";
    public String on_sync_mid = "";

    public SubtitleMedia() {

    }

    /**
     * Reads in writeToParcel's order; font is the only int among the fields.
     */
    private SubtitleMedia(Parcel in) {
        media_id = in.readString();
        subtitle = in.readString();
        color = in.readString();
        font = in.readInt();
        icon = in.readString();
        on_sync_mid = in.readString();
    }

    public static final Parcelable.Creator<SubtitleMedia> CREATOR = new Creator<SubtitleMedia>() {
        @Override
        public SubtitleMedia createFromParcel(Parcel source) {
            return new SubtitleMedia(source);
        }

        @Override
        public SubtitleMedia[] newArray(int size) {
            return new SubtitleMedia[size];
        }
    };

    public static Parcelable.Creator<SubtitleMedia> getCreator() {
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
        dest.writeString(color);
        dest.writeInt(font);
        dest.writeString(icon);
        dest.writeString(on_sync_mid);
    }

    /**
     * True only for non-null, non-empty text; for example, subtitle "" gives false.
     */
    public boolean isValid() {
        return (subtitle != null && subtitle.length() > 0);
    }

    /**
     * An overload, not an override of Object.equals, so collections that call equals(Object) still
     * compare identity. A null argument gives false. The fields are compared from this object's
     * side, so a null field here throws NullPointerException.
     */
    public boolean equals(SubtitleMedia comp) {
        return (comp != null)
                && media_id.equals(comp.media_id)
                && subtitle.equals(comp.subtitle)
                && color.equals(comp.color)
                && font == comp.font
                && icon.equals(comp.icon)
                && on_sync_mid.equals(comp.on_sync_mid);
    }

    @Override
    public String toString() {
        // Guava's toStringHelper produces text of the form SubtitleMedia{media_id=...,
        // subtitle=...}. Note that icon is listed before font here.
        return MoreObjects.toStringHelper(this)
                .add("media_id", media_id)
                .add("subtitle", subtitle)
                .add("color", color)
                .add("icon", icon)
                .add("font", font)
                .add("on_sync_mid", on_sync_mid)
                .toString();
    }

}
