package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist entry. NextInfo(PlaylistMedia) copies all five fields.
 */
public class PlaylistMedia implements Parcelable {
    public String media_id = "";       //MediaID or FileName or Empty String
    public int duration = 0;      //seconds, can be 0
    public String type = "";           //enum data: MediaType, cloud media: unknown
    public String key = "";           //cloud media: CtrlKey
    public String url = "";

    public PlaylistMedia(){
        this.media_id = "";       //MediaID or FileName or Empty String
        // Overrides the field default of 0, so a newly built entry reads as unset rather than zero
        // length. Parcel-built entries keep the sent value.
        this.duration = -1;      //seconds, can be 0
        this.type = "";           //enum data
        this.key = "";           //cloud media: CtrlKey
        this.url = "";
    }

    public static Parcelable.Creator<PlaylistMedia> getCreator(){
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is media_id, duration, type, key, url. The private Parcel constructor must
        // read in this same order.
        out.writeString(media_id);
        out.writeInt(duration);
        out.writeString(type);
        out.writeString(key);
        out.writeString(url);
    }

    public static final Parcelable.Creator<PlaylistMedia> CREATOR = new Parcelable.Creator<PlaylistMedia>() {
        public PlaylistMedia[] newArray(int size) {
            return new PlaylistMedia[size];
        }

        public PlaylistMedia createFromParcel(Parcel in) {
            return new PlaylistMedia( in );
        }
    };

    private PlaylistMedia(Parcel in) {
        media_id = in.readString();
        duration = in.readInt();
        type = in.readString();
        key = in.readString();
        url = in.readString();
    }


}
