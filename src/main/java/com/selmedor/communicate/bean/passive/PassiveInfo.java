/*
 * Holds one decoded command: a result code, a command type string, a request id, a ddns number and
 * one slot for each kind of payload, from downloads and deletions to playlist, playback, update
 * and debug data. The parcel constructor, reached through CREATOR, reads the header values first
 * and then each payload with that payload type's class loader. The read order is fixed, and
 * whatever writes the parcel must follow it. Payload slots default to null, and clone copies
 * references only, so a clone and its source share every payload object.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.common.ImHereInfo;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.communicate.bean.common.PlayTtsInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;

public class PassiveInfo implements Cloneable {

    public int ret = -1;

    public String CommandType = "";
    public String requestid = "";
    public int ddns = 5000;
    public DownloadFileInfo download = null;
    public DeleteFileInfo delete = null;
    public DeleteFilesInfo deletes = null;
    public SetConfigInfo config = null;
    public SetPlaylistInfo playlist = null;
    public PlayItemInfo item = null;
    public PlaySubtitleInfo subtitle = null;
    public PlayTtsInfo tts = null;
    public SimpleValueInfo simple = null;
    public ImHereInfo imhere = null;
    public UpdateAppInfo update = null;
    public SetDebugInfo debug = null;

    /**
     * readParcelable returns null where a null was written, so any payload left empty on the
     * writing side stays null here.
     */
    private PassiveInfo(Parcel in) {
        ret = in.readInt();

        CommandType = in.readString();
        requestid = in.readString();

        ddns = in.readInt();

        // The order of these twelve payload reads is the wire format. Inserting a read anywhere
        // except at the matching place on the writing side shifts every read after it.
        download = in.readParcelable(DownloadFileInfo.class.getClassLoader());
        delete = in.readParcelable(DeleteFileInfo.class.getClassLoader());
        deletes = in.readParcelable(DeleteFilesInfo.class.getClassLoader());
        config = in.readParcelable(SetConfigInfo.class.getClassLoader());
        playlist = in.readParcelable(SetPlaylistInfo.class.getClassLoader());
        item = in.readParcelable(PlayItemInfo.class.getClassLoader());
        subtitle = in.readParcelable(PlaySubtitleInfo.class.getClassLoader());
        tts = in.readParcelable(PlayTtsInfo.class.getClassLoader());
        simple = in.readParcelable(SimpleValueInfo.class.getClassLoader());
        imhere = in.readParcelable(ImHereInfo.class.getClassLoader());
        update = in.readParcelable(UpdateAppInfo.class.getClassLoader());
        debug = in.readParcelable(SetDebugInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PassiveInfo> CREATOR = new Parcelable.Creator<PassiveInfo>() {
        @Override
        public PassiveInfo createFromParcel(Parcel in) {
            return new PassiveInfo(in);
        }

        @Override
        public PassiveInfo[] newArray(int size) {
            return new PassiveInfo[size];
        }
    };

    public static Parcelable.Creator<PassiveInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PassiveInfo info = null;
        try {
            info = (PassiveInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

}
