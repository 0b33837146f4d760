/*
 * Carries a playlist command: window, signature, type, sync flag, base time, default effect,
 * picture time, stretch settings, default media id, the list of entries and the list of subtitles.
 * writeToParcel and the private parcel constructor share one fixed order: ten scalar fields, then
 * the two typed lists. The lists are read back with PlaylistMediaInfo.CREATOR and
 * SubtitleMedia.CREATOR.
 */
package com.selmedor.communicate.bean.passive;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.bean.subtitle.SubtitleMedia;
import com.selmedor.player.playlist.Playlist;

import java.util.ArrayList;
import java.util.List;

public class SetPlaylistInfo implements Parcelable, Cloneable {
    public int in_window = -1;
    public String signature = "";
    public String type = "";
    public int sync = 0;
    /**
     * Written with writeLong and read with readLong below. Changing only one side to an int would
     * push every later field out of step.
     */
    public long base_time = Playlist.DEF_BASE_TIME;
    public int effect = -1;
    public int pic_time = -1;
    public int pic_stretch = -1;
    public int video_stretch = -1;
    public String def_media_id = "0";
    public List<PlaylistMediaInfo> playlist = new ArrayList<>();
    public List<SubtitleMedia> subtitles = new ArrayList<>();

    private SetPlaylistInfo(Parcel in) {
        in_window = in.readInt();
        signature = in.readString();
        type = in.readString();
        sync = in.readInt();
        base_time = in.readLong();
        effect = in.readInt();
        pic_time = in.readInt();
        pic_stretch = in.readInt();
        video_stretch = in.readInt();
        def_media_id = in.readString();
        // Both lists are already non-null from their field initializers, so readTypedList fills
        // them in place. The entries must be read before the subtitles because that is the order
        // they were written.
        in.readTypedList(playlist, PlaylistMediaInfo.CREATOR);
        in.readTypedList(subtitles, SubtitleMedia.CREATOR);
    }

    public static final Creator<SetPlaylistInfo> CREATOR = new Creator<SetPlaylistInfo>() {
        @Override
        public SetPlaylistInfo createFromParcel(Parcel in) {
            return new SetPlaylistInfo(in);
        }

        @Override
        public SetPlaylistInfo[] newArray(int size) {
            return new SetPlaylistInfo[size];
        }
    };

    public static Creator<SetPlaylistInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SetPlaylistInfo info = null;
        try {
            // The copy is shallow, so the clone shares the playlist and subtitles lists with the
            // original.
            info = (SetPlaylistInfo)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    public SetPlaylistInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(in_window);
        dest.writeString(signature);
        dest.writeString(type);
        dest.writeInt(sync);
        dest.writeLong(base_time);
        dest.writeInt(effect);
        dest.writeInt(pic_time);
        dest.writeInt(pic_stretch);
        dest.writeInt(video_stretch);
        dest.writeString(def_media_id);
        dest.writeTypedList(playlist);
        dest.writeTypedList(subtitles);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
