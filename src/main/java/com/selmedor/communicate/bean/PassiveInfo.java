/*
 * Holds the parameters of one command, from playlist and media values to download, subtitle and
 * voice settings, and moves them between processes as a Parcelable. Every public field is written
 * by writeToParcel and read back by the private Parcel constructor in the same fixed order, so
 * CREATOR rebuilds a full copy on the receiving side. clone gives a shallow copy that shares the
 * extra map and the ids list with the original.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class PassiveInfo implements Parcelable,Cloneable
{
	public int ret=-1;
	public String CommandType="";
	/**
	 * Null by default; a null map crosses the parcel as null, and a non-null one comes back as a
	 * HashMap whatever Map type the sender used.
	 */
	public Map<String,String> extra=null;
	public int playlist_id=0;
	public ArrayList<String> ids=null;
	public String window_ids="";
	public String subtitles="";
	public String media_id="";
	public String mediatype="";
	public int duration=0;
	public String filename="";
    public String url = "";
    public int size = 0;
    public String md5 = "";
    public String signature = "";
    public int override = 0;
    public int ddns = 5000;
	public String type = "";
	public String subtitle = "";
	public  String color = "";
	public int speed = 0;
	public int spf = -1;
	public String location = "";
    public int height = 0;
	public String icon="";
    public int times = 0;
    public String voice = "";
    public String platform = "";
    public int code = 0;
    public int maxduration = 0;
    public String words = "";
    public int effect = 0;
    public int interval = 0;
    public int stretch = -1;
    public int volume = -1;
    public int delay = -1;
    public int inwindow = -1;
    public int onstore = 0;
    public int online = 0;

    /**
     * Private, so from outside the class an instance can only come from CREATOR. Each read must
     * mirror the write at the same position in writeToParcel; with ints and Strings interleaved,
     * one mismatch makes every later read land on the wrong value or type.
     */
    private PassiveInfo(Parcel in)
    {
        ret = in.readInt();
        CommandType = in.readString();
        // Map's class loader resolves only platform classes, which is enough while keys and values
        // stay Strings as declared.
        extra = in.readHashMap(Map.class.getClassLoader());
        playlist_id = in.readInt();
        // Same loader rule as extra: the elements are Strings, so no application class is needed
        // to rebuild the list.
        ids = in.readArrayList(ArrayList.class.getClassLoader());
        window_ids = in.readString();
        subtitles = in.readString();
        media_id = in.readString();
        mediatype = in.readString();
        duration = in.readInt();
        filename = in.readString();
        url = in.readString();
        size = in.readInt();
        md5 = in.readString();
        signature = in.readString();
        override = in.readInt();
        ddns = in.readInt();
        type = in.readString();
        subtitle = in.readString();
        color = in.readString();
        speed = in.readInt();
        spf = in.readInt();
        location = in.readString();
        height = in.readInt();
        icon = in.readString();
        times = in.readInt();
        voice = in.readString();
        platform = in.readString();
        code = in.readInt();
        maxduration = in.readInt();
        words = in.readString();
        effect = in.readInt();
        interval = in.readInt();
        stretch = in.readInt();
        volume = in.readInt();
        delay = in.readInt();
        inwindow = in.readInt();
        onstore = in.readInt();
        online = in.readInt();
    }

    public static Parcelable.Creator<PassiveInfo> getCreator()
    {
        return CREATOR;
    }
    public static final Creator<PassiveInfo> CREATOR = new Creator<PassiveInfo>()
    {
        public PassiveInfo[] newArray(int size)
        {
            return new PassiveInfo[size];
        }

        public PassiveInfo createFromParcel(Parcel in)
        {
            return new PassiveInfo(in);
        }
    };
    /**
     * The clone shares extra and ids with the original, so a change to either collection shows in
     * both objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        PassiveInfo sto = null;
        try
        {
            sto = (PassiveInfo)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return sto;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * When adding a field, put its write here and its read in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(ret);
        dest.writeString(CommandType);
        // writeMap and writeList record a null collection as null, so a null extra or ids reads
        // back as null rather than empty.
        dest.writeMap(extra);
        dest.writeInt(playlist_id);
        dest.writeList(ids);
        dest.writeString(window_ids);
        dest.writeString(subtitles);
        dest.writeString(media_id);
        dest.writeString(mediatype);
        dest.writeInt(duration);
        dest.writeString(filename);
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeString(md5);
        dest.writeString(signature);
        dest.writeInt(override);
        dest.writeInt(ddns);
        dest.writeString(type);
        dest.writeString(subtitle);
        dest.writeString(color);
        dest.writeInt(speed);
        dest.writeInt(spf);
        dest.writeString(location);
        dest.writeInt(height);
        dest.writeString(icon);
        dest.writeInt(times);
        dest.writeString(voice);
        dest.writeString(platform);
        dest.writeInt(code);
        dest.writeInt(maxduration);
        dest.writeString(words);
        dest.writeInt(effect);
        dest.writeInt(interval);
        dest.writeInt(stretch);
        dest.writeInt(volume);
        dest.writeInt(delay);
        dest.writeInt(inwindow);
        dest.writeInt(onstore);
        dest.writeInt(online);
    }
}
