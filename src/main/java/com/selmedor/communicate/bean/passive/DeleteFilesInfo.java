/*
 * Wraps a list of DeleteFileInfo entries so that a batch of deletions can cross a Parcel as one
 * object. writeToParcel emits the list as a typed list, and the private parcel constructor,
 * reached through CREATOR, rebuilds each element with DeleteFileInfo.CREATOR.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeleteFilesInfo implements Parcelable, Cloneable {

    public List<DeleteFileInfo> items = new ArrayList<>();

    private DeleteFilesInfo(Parcel in) {
        // The field initializer has already run before this body, so items is an empty ArrayList
        // that readTypedList fills in place.
        in.readTypedList(items, DeleteFileInfo.CREATOR);
    }

    public static final Creator<DeleteFilesInfo> CREATOR = new Creator<DeleteFilesInfo>() {
        @Override
        public DeleteFilesInfo createFromParcel(Parcel in) {
            return new DeleteFilesInfo(in);
        }

        @Override
        public DeleteFilesInfo[] newArray(int size) {
            return new DeleteFilesInfo[size];
        }
    };

    public static Creator<DeleteFilesInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DeleteFilesInfo info = null;
        try {
            // The copy shares the same items list with the original, so an entry added or removed
            // through either one is seen by both.
            info = (DeleteFilesInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
