/*
 * Holds words, voice, platform, four timing ints and a code, built from a RemoteInfo or
 * PassiveInfo or read from a Parcel. writeToParcel and the private Parcel constructor use an order
 * different from the field declarations: the four strings first with platform before words, then
 * the ints, with code last. The two must be edited together, or every later field shifts. Neither
 * info-based constructor sets code.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.bean.RemoteInfo;

public class TtsInfo implements Parcelable,Cloneable {
	
	public int code;
	public String mediaid;
	public String voice;
	public String words;
	public int duration;
	public int times;
	public int speed;
	public int interval;
	public String platform;
	
	
	public TtsInfo(){
	}
	
	public static final Parcelable.Creator<TtsInfo> getCreator(){
		return CREATOR;
	}
	
	public static final Parcelable.Creator<TtsInfo> CREATOR = new Parcelable.Creator<TtsInfo>() {
		
		@Override
		public TtsInfo[] newArray(int size) {
			return new TtsInfo[size];
		}
		
		@Override
		public TtsInfo createFromParcel(Parcel source) {
			return new TtsInfo(source);
		}
	};

	/**
	 * super.clone gives a field-by-field copy. With only ints and immutable Strings, the copy
	 * shares no mutable state with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		TtsInfo info = null;
		try {
			info = (TtsInfo)super.clone();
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
		dest.writeString(mediaid);
		dest.writeString(voice);
		dest.writeString(platform);
		dest.writeString(words);
		dest.writeInt(duration);
		dest.writeInt(times);
		dest.writeInt(speed);
		dest.writeInt(interval);
		dest.writeInt(code);
	}
	

	private TtsInfo(Parcel source){
		this.mediaid = source.readString();
		this.voice = source.readString();
		this.platform = source.readString();
		this.words = source.readString();
		this.duration = source.readInt();
		this.times = source.readInt();
		this.speed = source.readInt();
		this.interval = source.readInt();
		this.code = source.readInt();
	}

	/**
	 * info must be non-null. code is not copied and stays 0.
	 */
	public TtsInfo(RemoteInfo info) {
        this.mediaid = info.mediaid;
        this.voice = info.voice;
        this.platform = info.platform;
        this.words = info.words;
        this.duration = info.duration;
        this.times = info.times;
        this.speed = info.speed;
        this.interval = info.interval;
    }

	/**
	 * Copies the same eight values as the RemoteInfo constructor, reading media_id instead of
	 * mediaid. code again stays 0.
	 */
	public TtsInfo(PassiveInfo info) {
        this.mediaid = info.media_id;
        this.voice = info.voice;
        this.platform = info.platform;
        this.words = info.words;
        this.duration = info.duration;
        this.times = info.times;
        this.speed = info.speed;
        this.interval = info.interval;
	}
}
