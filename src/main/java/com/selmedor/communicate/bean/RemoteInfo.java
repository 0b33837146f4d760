/*
 * Bundles the int and String parameters of one remote instruction into a Parcelable for passing
 * between processes. Callers build it with the public no-argument constructor and set fields
 * directly; CREATOR rebuilds it through the protected Parcel constructor, which reads every field
 * in the order writeToParcel writes them. Ints start at -1 or 0 and Strings at empty, so a
 * receiver sees those values for anything the sender left unset.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteInfo implements Parcelable
{
	public String action = "";
	public int duration = -1;
	public String url = "";
	public int volume = -1;
	public int brightness = -1;
	public String mediaid = "";
	public String voice = "";
	public String platform = "";
	public int times = 0;
	public String words = "";
	public String subtitle = "";
	public String icon = "";
	public String color = "";
	public int speed = -1;
	public int spf = -1;
	public String location = "";
	public int size = 0;
	public int width = 0;
	public int height = 0;
	public int buffer = 0;
	public int code = 0;
	public String js = "";
	public String instructions = "";
	public int maxduration = -1;
	public int effect = -1;
	public int tvid = -1;
	public int interval = 0;
	public int inwindow = -1;
	public int fragmentid = -1;
	public int stretch = -1;
	public String dir = "";
	public String type = "";
	public String key = "";
	public String msgid = "";
	public int onstore = -1;
	public int delay = 0;
	public String reply = "";
	public int id = 0;
	public String layout = "";
	public String media = "";

	public String ak = "";
	public String sk = "";
	public String token = "";
	public String endpoint = "";
	public String bucket = "";
	public String name = "";
	/**
	 * Defaults to 100, unlike the other ints, which start at 0 or -1.
	 */
	public int scale = 100;

	public String callback="";
	public String timestamp="";

	/**
	 * Leaves every field at its declared default; the sender fills in only what it needs.
	 */
	public RemoteInfo()
	{

	}

	/**
	 * Protected, so a subclass can reuse this read sequence. Reads must match writeToParcel one
	 * for one: swapping even two adjacent reads of different types, say an int and a String,
	 * corrupts every value after them.
	 */
	protected RemoteInfo(Parcel in)
	{
		action = in.readString();
		duration = in.readInt();
		url = in.readString();
		volume = in.readInt();
		brightness = in.readInt();
		mediaid = in.readString();
		voice = in.readString();
		platform = in.readString();
		times = in.readInt();
		words = in.readString();
		subtitle = in.readString();
		icon = in.readString();
		color = in.readString();
		speed = in.readInt();
		spf = in.readInt();
		location = in.readString();
		size = in.readInt();
		width = in.readInt();
		height = in.readInt();
		buffer = in.readInt();
		code = in.readInt();
		js = in.readString();
		instructions = in.readString();
		maxduration = in.readInt();
		effect = in.readInt();
		tvid = in.readInt();
		interval = in.readInt();
		inwindow = in.readInt();
		fragmentid = in.readInt();
		stretch = in.readInt();
		dir = in.readString();
		type = in.readString();
		key = in.readString();
		msgid = in.readString();
		onstore = in.readInt();
		delay = in.readInt();
		reply = in.readString();
		id = in.readInt();
		layout = in.readString();
		media = in.readString();
		ak = in.readString();
		sk = in.readString();
		token = in.readString();
		endpoint = in.readString();
		bucket = in.readString();
		name = in.readString();
		scale = in.readInt();
		callback = in.readString();
		timestamp = in.readString();
	}

	/**
	 * Android finds this public static final field by its exact name through reflection when
	 * unparcelling a RemoteInfo, so it must keep that name and modifiers.
	 */
	public static final Creator<RemoteInfo> CREATOR = new Creator<RemoteInfo>()
	{
		@Override
		public RemoteInfo createFromParcel(Parcel in)
		{
			return new RemoteInfo(in);
		}

		@Override
		public RemoteInfo[] newArray(int size)
		{
			return new RemoteInfo[size];
		}
	};

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes every field, Strings possibly null and ints as 32-bit values, in the order the Parcel
	 * constructor reads them; a new field needs a matching write and read at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
        dest.writeString(action);
        dest.writeInt(duration);
        dest.writeString(url);
        dest.writeInt(volume);
        dest.writeInt(brightness);
        dest.writeString(mediaid);
        dest.writeString(voice);
        dest.writeString(platform);
        dest.writeInt(times);
        dest.writeString(words);
        dest.writeString(subtitle);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeInt(speed);
        dest.writeInt(spf);
        dest.writeString(location);
        dest.writeInt(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(buffer);
        dest.writeInt(code);
        dest.writeString(js);
        dest.writeString(instructions);
        dest.writeInt(maxduration);
        dest.writeInt(effect);
        dest.writeInt(tvid);
        dest.writeInt(interval);
        dest.writeInt(inwindow);
        dest.writeInt(fragmentid);
        dest.writeInt(stretch);
        dest.writeString(dir);
        dest.writeString(type);
        dest.writeString(key);
        dest.writeString(msgid);
        dest.writeInt(onstore);
        dest.writeInt(delay);
        dest.writeString(reply);
        dest.writeInt(id);
        dest.writeString(layout);
        dest.writeString(media);
        dest.writeString(ak);
        dest.writeString(sk);
        dest.writeString(token);
        dest.writeString(endpoint);
        dest.writeString(bucket);
        dest.writeString(name);
        dest.writeInt(scale);
        dest.writeString(callback);
        dest.writeString(timestamp);
	}
}
