/*
 * Carries an icon string and a line of words between Android components as a Parcelable. CREATOR
 * rebuilds an instance through the private Parcel constructor, which must read the two strings in
 * the same order writeToParcel writes them.
 */
package com.selmedor.communicate.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

public class ImHereInfo implements Parcelable, Cloneable {

    public static final Creator<ImHereInfo> CREATOR = new Parcelable.Creator<ImHereInfo>() {

        @Override
        public ImHereInfo createFromParcel(Parcel source) {
            return new ImHereInfo(source);
        }

        @Override
        public ImHereInfo[] newArray(int size) {
            return new ImHereInfo[size];
        }
    };

    public String icon = "";
    public String words = "";

    public ImHereInfo() {
        super();
    }

    /**
     * Reads icon, then words, matching writeToParcel; if the order on either side were swapped,
     * the two values would silently trade places.
     */
    private ImHereInfo(Parcel source) {
        icon = source.readString();
        words = source.readString();
    }

    public static Creator<ImHereInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ImHereInfo info = null;
        try {
            info = (ImHereInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(words);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("icon", icon).add("words", words)
                .toString();
    }
}
