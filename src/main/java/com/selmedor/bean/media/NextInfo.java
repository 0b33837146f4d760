package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.middle.log.Log;

/**
 * Describes the next item to play, including its subtitle and display settings. The no-arg
 * constructor keeps the field defaults.
 */
public class NextInfo implements Parcelable, Cloneable {
    public String media_id = "";
    public String type = "";
    public int duration = 0;      //seconds, can be 0
    public String url = "";
    /**
     * -1 until set. SubtitleInfo treats any value above 0 as NoMedia, so -1 and 0 both mean media
     * present.
     */
    public int no_media = -1;
    public int index = -1;
    public int code = -1;    // number from 0~88888 or number stating from 9+ means error code

    public int interval = -1;   //number seconds of subtitle interval
    public int onstore = 0;      //0: on device, 1: on cloud
    public int online = 0;    //0: not download, 1: downloaded
    public String subtitle = "";    //string of subtitle
    public int size = 0;      //font size of subtitle
    public int height = 0;    //height of subtitle
    public String location = "bottom";    //location of subtitle, top, bottom
    public int speed = 0;        //speed of subtitle scrolling
    public int spf = -1;    //second per frame of subtitle animation
    public String color = "";  //color of subtitle
    public String icon_id = "";
    public int stretch = -1;
    public int effect = -1;         //image swap effect
    public int volume = -1;             //volume of video
    public int in_window = -1;

    public int ret = -1;    //return of media request respond, means whether it is cool to play this media,
    // 0 == Success, other values is error
    public String msg = "";    //example: "Error Frame Rate of ts Media File", or "Unsupported Video Format", just for showing
    public String key = "";
    public String params = "";  // html params string

    public NextInfo(){

    }

    /**
     * Copies only the five playlist fields. Everything else keeps its default, so ret stays -1 and
     * location stays "bottom".
     */
    public NextInfo(PlaylistMedia playlistMedia) {
        this.media_id = playlistMedia.media_id;
        this.type = playlistMedia.type;
        this.duration = playlistMedia.duration;
        this.url = playlistMedia.url;
        this.key = playlistMedia.key;
    }

    public static Parcelable.Creator<NextInfo> getCreator(){
        return CREATOR;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy. Every field is a primitive or an immutable String, so the copy shares
        // nothing mutable.
        NextInfo nextinfo = null;
        try {
            nextinfo = (NextInfo) super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return nextinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel format. The private Parcel constructor must read the same 26
        // values with the same types in the same order.
        out.writeString(media_id);
        out.writeString(type);
        out.writeInt(duration);
        out.writeString(url);
        out.writeInt(no_media);
        out.writeInt(index);
        out.writeInt(code);
        out.writeInt(interval);
        out.writeInt(onstore);
        out.writeInt(online);
        out.writeString(subtitle);
        out.writeInt(size);
        out.writeInt(height);
        out.writeString(location);
        out.writeInt(speed);
        out.writeInt(spf);
        out.writeString(color);
        out.writeString(icon_id);
        out.writeInt(stretch);
        out.writeInt(effect);
        out.writeInt(volume);
        out.writeInt(in_window);
        out.writeInt(ret);
        out.writeString(msg);
        out.writeString(key);
        out.writeString(params);
    }

    public static final Parcelable.Creator<NextInfo> CREATOR = new Parcelable.Creator<NextInfo>() {
        public NextInfo[] newArray(int size) {
            return new NextInfo[size];
        }

        public NextInfo createFromParcel(Parcel in) {
            return new NextInfo( in );
        }
    };

    /**
     * Mirror of writeToParcel. Swapping a readInt and a readString, or reordering, misreads every
     * later field.
     */
    private NextInfo(Parcel in) {
        media_id = in.readString();
        type = in.readString();
        duration = in.readInt();
        url = in.readString();
        no_media = in.readInt();
        index = in.readInt();
        code = in.readInt();
        interval = in.readInt();
        onstore = in.readInt();
        online = in.readInt();
        subtitle = in.readString();
        size = in.readInt();
        height = in.readInt();
        location = in.readString();
        speed = in.readInt();
        spf = in.readInt();
        color = in.readString();
        icon_id = in.readString();
        stretch = in.readInt();
        effect = in.readInt();
        volume = in.readInt();
        in_window = in.readInt();
        ret = in.readInt();
        msg = in.readString();
        key = in.readString();
        params = in.readString();
    }

    /**
     * Prints only media_id, type, duration and stretch.
     */
    public void print(String tag){
        Log.i(tag,"media_id: " + media_id);
        Log.i(tag,"type: " + type);
        Log.i(tag,"duration: " + duration);
        Log.i(tag,"stretch: " + stretch);
    }

}
