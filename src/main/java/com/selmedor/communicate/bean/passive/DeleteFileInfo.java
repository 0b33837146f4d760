/*
 * Carries one file reference, a media id string and a numeric file id, through an Android Parcel,
 * and can be copied with clone. The parcel constructor and CREATOR rebuild an object from the
 * exact string-then-int sequence that writeToParcel emits, so those two methods must change
 * together.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteFileInfo implements Parcelable, Cloneable {

    public String media_id = "";
    public int file_id = 0;

    /**
     * Reads in the order writeToParcel writes; a media id written as null comes back as null,
     * replacing the empty-string default.
     */
    public DeleteFileInfo(Parcel in) {
        media_id = in.readString();
        file_id = in.readInt();
    }

    public static final Creator<DeleteFileInfo> CREATOR = new Creator<DeleteFileInfo>() {
        @Override
        public DeleteFileInfo createFromParcel(Parcel in) {
            return new DeleteFileInfo(in);
        }

        @Override
        public DeleteFileInfo[] newArray(int size) {
            return new DeleteFileInfo[size];
        }
    };

    public static Creator<DeleteFileInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DeleteFileInfo info = null;
        try {
            // Object.clone makes a field-by-field shallow copy. The class is Cloneable, so the
            // catch is not expected to run; if it did, null would be returned.
            info = (DeleteFileInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * file_id keeps its default of 0 here.
     */
    public DeleteFileInfo(String media_id) {
        this.media_id = media_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(media_id);
        dest.writeInt(file_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
