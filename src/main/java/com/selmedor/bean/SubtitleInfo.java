/*
 * Holds subtitle text with icon, location, color, image, timing and geometry values, built from a
 * PassiveInfo, NextInfo or RemoteInfo or read from a Parcel. Each instance carries a random code
 * drawn at construction; Clear draws a new one, while a Parcel round trip keeps the sender's
 * value. The constructors copy different subsets of fields, so unset ones keep their declared
 * defaults of empty strings and -1. The emptiness and validity checks look only at Subtitle.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.util.Log;

import java.util.Random;

public class SubtitleInfo implements Parcelable,Cloneable {
    public String MediaID = "";
    public String Subtitle = "";
    public String Icon = "";
    public String Location = "";
    public String Color = "";
    public String Image = "";
    
    public int Duration = -1;
    public int Speed = -1;
    public int SPF = -1;
    public int Size = -1;
    public int X = -1;
    public int Y = -1;
    public int Width = -1;
    public int Height = -1;
    public int Interval = -1;
    
    public boolean NoMedia = false;
    /**
     * nextInt(99999999) yields 0 to 99999998. Every constructor assigns RandomCode again, so this
     * initial value is always replaced.
     */
    public int RandomCode = new Random().nextInt(99999999);
    public int ErrCode = 0;
    
	/**
	 * Clear runs last and overrides part of what the lines before it and the field initializers
	 * set: ErrCode ends at -1 and Interval at 0, unlike the field defaults of 0 and -1.
	 */
	public SubtitleInfo() {    
        this.NoMedia = false;
        this.RandomCode = new Random().nextInt(99999999);
        this.ErrCode = 0;
        Clear();
	}
	
	/**
	 * Width, X, Y, Image and NoMedia are not copied and keep their defaults. ErrCode is first
	 * reset to 0 and then taken from info.code.
	 */
	public SubtitleInfo(PassiveInfo info) {
        this.NoMedia = false;
        this.RandomCode = new Random().nextInt(99999999);
        this.ErrCode = 0;
        this.MediaID = info.media_id;
        this.Subtitle = info.subtitle;
        this.Icon = info.icon;
        this.Location = info.location;
        this.Color = info.color;
        this.Duration = info.duration;
        this.Speed = info.speed;
        this.SPF = info.spf;
        this.Size = info.size;
        this.Height = info.height;
        this.Interval = info.interval;
        this.ErrCode = info.code;
	}
	
	/**
	 * Copies the same fields as the PassiveInfo constructor, plus NoMedia, which is true only when
	 * info.nomedia is positive: 1 gives true, while 0 or -1 gives false.
	 */
	public SubtitleInfo(NextInfo info) {
		this.NoMedia = false;
		this.RandomCode = new Random().nextInt(99999999);
		this.ErrCode = 0;
		this.MediaID = info.media_id;
		this.Subtitle = info.subtitle;
		this.Icon = info.icon;
		this.Location = info.location;
		this.Color = info.color;
		this.Duration = info.duration;
		this.Speed = info.speed;
		this.SPF = info.spf;
		this.Size = info.size;
		this.Height = info.height;
		this.Interval = info.interval;
		this.NoMedia = info.nomedia > 0;
		this.ErrCode = info.code;
	}
	
	/**
	 * Unlike the other two sources, this copies Width but sets no ErrCode, which stays 0.
	 */
	public SubtitleInfo(RemoteInfo info) {
        this.NoMedia = false;
        this.RandomCode = new Random().nextInt(99999999);
        this.ErrCode = 0;
        this.MediaID = info.mediaid;
        this.Subtitle = info.subtitle;
        this.Icon = info.icon;
        this.Location = info.location;
        this.Color = info.color;
        this.Duration = info.duration;
        this.Speed = info.speed;
        this.SPF = info.spf;
        this.Size = info.size;
        this.Width = info.width;
        this.Height = info.height;
        this.Interval = info.interval;
    }

	/**
	 * The values set first are overwritten by the reads below, so RandomCode and ErrCode end up as
	 * the sender's. The reads must follow writeToParcel's order.
	 */
	private SubtitleInfo(Parcel source) {
        this.NoMedia = false;
        this.RandomCode = new Random().nextInt(99999999);
        this.ErrCode = 0;
        
        this.MediaID = source.readString();
        this.Subtitle = source.readString();
        this.Icon = source.readString();
        this.Location = source.readString();
        this.Color = source.readString();
        this.Image = source.readString();
        
        this.Duration = source.readInt();
        this.Speed = source.readInt();
        this.SPF = source.readInt();
        this.Size = source.readInt();
        this.X = source.readInt();
        this.Y = source.readInt();
        this.Width = source.readInt();
        this.Height = source.readInt();
        this.Interval = source.readInt();
        
        this.NoMedia = source.readInt() > 0;
        this.RandomCode = source.readInt();
        this.ErrCode = source.readInt();
	}

	public static final Parcelable.Creator<SubtitleInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {

		@Override
		public SubtitleInfo[] newArray(int size) {
			return new SubtitleInfo[size];
		}

		@Override
		public SubtitleInfo createFromParcel(Parcel source) {
			return new SubtitleInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		SubtitleInfo info = null;
		try {
			info = (SubtitleInfo) super.clone();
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
		dest.writeString(MediaID);
		dest.writeString(Subtitle);
		dest.writeString(Icon);
		dest.writeString(Location);
		dest.writeString(Color);
		dest.writeString(Image);
		
		dest.writeInt(Duration);
		dest.writeInt(Speed);
		dest.writeInt(SPF);
		dest.writeInt(Size);
		dest.writeInt(X);
		dest.writeInt(Y);
		dest.writeInt(Width);
		dest.writeInt(Height);
		dest.writeInt(Interval);
		
		dest.writeInt(NoMedia ? 1:0);
		dest.writeInt(RandomCode);
		dest.writeInt(ErrCode);
	}

    /**
     * Resets every field and draws a fresh RandomCode, so a cleared object no longer carries the
     * code it had before.
     */
    public void Clear() {
        MediaID = "";
        Subtitle = "";
        Icon = "";
        Location = "";
        Color = "";
        Image = "";
        
        Duration = -1;
        Speed = -1;
        SPF = -1;
        Size = -1;
        X = -1;
        Y = -1;
        Width = -1;
        Height = -1;
        Interval = 0;

        NoMedia = false;
        RandomCode = new Random().nextInt(99999999);
        ErrCode = -1;
    }

    /**
     * isEmpty and isNoSubtitle give the same answer, and isValid is their negation. All three
     * treat null and zero-length Subtitle alike and ignore every other field.
     */
    public boolean isEmpty() {
        return (Subtitle == null || Subtitle.isEmpty());
    }

    public boolean isNoSubtitle() {
        return (Subtitle == null || Subtitle.isEmpty());
    }

    /**
     * Only a Duration of 0 counts. The unset value -1 is reported as having a duration.
     */
    public boolean isNoDuration() {
        return Duration == 0;
    }

    public boolean isValid() {
        return Subtitle != null && Subtitle.length() > 0;
    }

    /**
     * Logs five of the fields, one line each, through com.selmedor.util.Log.
     */
    public void print() {
        Log.i(">>>>>SubtitleInfo: ", "MediaID: " + MediaID);
        Log.i(">>>>>SubtitleInfo: ", "Subtitle: " + Subtitle);
        Log.i(">>>>>SubtitleInfo: ", "Location: " + Location);
        Log.i(">>>>>SubtitleInfo: ", "Color: " + Color);
        Log.i(">>>>>SubtitleInfo: ", "Duration: " + Duration);
    }

}
