/*
 * Describes one subtitle to be shown: its text, styling, position, timing and playlist state. It
 * is built from a NextInfo, from a SubtitleMedia (with settings taken from ConfigGet or from a
 * window layout and a SubtitleSetting), from a PlaySubtitleInfo or from a Parcel. Callers can then
 * call populate to apply the configured prefix icon and gap. isValid, isEmpty and isNoSubtitle all
 * test the same thing, that the Subtitle text is non-null and non-empty.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.subtitle.SubtitleMedia;
import com.selmedor.bean.subtitle.SubtitleSetting;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.middle.log.Log;

import java.util.Random;

public class SubtitleInfo implements Parcelable, Cloneable {

	public String MediaID = "";
	public String Subtitle = "";				//多个字幕以“|”分割
	public String Location = "";				//top, bottom
	public String Color = "";					//colorName, #colorValue, " "
	public String Icon = "";
	public String IconID = "";
	public String Gap = " ";					//比如两个字幕之间的间隔符
	public int Duration = -1;					//毫秒
	public int Speed = -1;						//位移，每秒移动的像素数
	public int SPF = -1;						//换图间隔（毫秒）
	public int Size = -1;						//字体大小（像素数）
	public int X = -1;							//字幕位置
	public int Y = -1;
	public int Width = -1;
	public int Height = -1;
	public int Interval = -1;
	public boolean NoMedia = false;
	/**
	 * Drawn again by Clear, so each new instance or reset gets a new value between 0 and 99999998;
	 * a Parcel round trip keeps the value.
	 */
	public int RandomCode = new Random().nextInt(99999999);
	public int ErrCode = 0;					//播放过程错误代码

	//Interval: 单轮滚动完了以后，间隔多少秒才继续滚动
	//正常为0秒，有需要时设置间隔几秒（例如：每滚完一次，停留2秒后再滚第2次)
	
	public SubtitleInfo(){
		// Clear sets Interval to 0 and ErrCode to -1, unlike the field initializers (-1 and 0), so
		// a no-arg instance starts with the values from Clear.
		Clear();
	}
	
	//从Parcel传递过来的数据，数据的顺序必须和writeToParcel函数写入时一样
    private SubtitleInfo(Parcel in) {
		MediaID = in.readString();
		Subtitle = in.readString();
		Location = in.readString();
		Color = in.readString();
		Icon = in.readString();
		IconID = in.readString();
		Gap = in.readString();
		Duration = in.readInt();
		Speed = in.readInt();
		SPF = in.readInt();
		Size = in.readInt();
		X = in.readInt();
		Y = in.readInt();
		Width = in.readInt();
		Height = in.readInt();
		Interval = in.readInt();
		// Any positive int read back counts as true; writeToParcel writes only 1 or 0.
		NoMedia = (in.readInt() > 0) ? true : false;
		RandomCode = in.readInt();
		ErrCode = in.readInt();
    }

	/**
	 * Fields that NextInfo does not carry (Icon, Gap, X, Y and Width) keep their initializer
	 * defaults, and RandomCode is drawn by the initializer.
	 */
	public SubtitleInfo(NextInfo nextinfo){
		MediaID = nextinfo.media_id;
		Subtitle = nextinfo.subtitle;
		IconID = nextinfo.icon_id;
		Location = nextinfo.location;
		Color = nextinfo.color;
		Duration = nextinfo.duration;
		Speed = nextinfo.speed;
		SPF = nextinfo.spf;
		Size = nextinfo.size;
		Height = nextinfo.height;
		Interval = nextinfo.interval;
		// NextInfo's default no_media of -1 maps to false here.
		NoMedia = (nextinfo.no_media > 0) ? true : false;
		ErrCode = nextinfo.code;
	}
    
	/**
	 * Speed, Location and Size come from ConfigGet.subtitle, not from the SubtitleMedia; Duration
	 * is set to -1, the same value as its default.
	 */
	public SubtitleInfo(SubtitleMedia subtitleMedia){
		MediaID = subtitleMedia.media_id;
		Subtitle = subtitleMedia.subtitle;
		Icon = subtitleMedia.icon;
		Color = subtitleMedia.color;

		Speed = ConfigGet.subtitle.Speed();
		Location = ConfigGet.subtitle.Location();
		Duration = -1;
		Size = ConfigGet.subtitle.Size();

		NoMedia = false;
	}

	/**
	 * Position and size come from the window layout and speed from subtitleSetting.base; Location,
	 * Size and Duration stay at their defaults.
	 */
	public SubtitleInfo(SubtitleMedia subtitleMedia, WindowInfo windowLayout, SubtitleSetting subtitleSetting){
		MediaID = subtitleMedia.media_id;
		Subtitle = subtitleMedia.subtitle;
		Icon = subtitleMedia.icon;
		Color = subtitleMedia.color;
		Speed = subtitleSetting.base.speed;
		X = windowLayout.x;
		Y = windowLayout.y;
		Width = windowLayout.w;
		Height = windowLayout.h;

		NoMedia = false;
	}
    
    /**
     * Copies the text, styling and timing fields but not the X and Y position; NoMedia is forced
     * to false.
     */
    public SubtitleInfo(PlaySubtitleInfo playSubtitleInfo){
		MediaID = playSubtitleInfo.media_id;
		Subtitle = playSubtitleInfo.subtitle;
		Icon = playSubtitleInfo.icon;
		Location = playSubtitleInfo.location;
		Color = playSubtitleInfo.color;
		Duration = playSubtitleInfo.duration;
		Speed = playSubtitleInfo.speed;
		SPF = playSubtitleInfo.spf;
		Size = playSubtitleInfo.size;
		Width = playSubtitleInfo.width;
		Height = playSubtitleInfo.height;
		Interval = playSubtitleInfo.interval;

		NoMedia = false;
	}
    
    
	public static Parcelable.Creator<SubtitleInfo> getCreator(){
		return CREATOR;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		SubtitleInfo o = null;
		try {
			// Every field is a String, int or boolean, so the shallow copy shares only immutable
			// strings with the original.
			o = (SubtitleInfo) super.clone();
		}catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		//注意，此处的值取出的时候，也必须使用相同的方法
		out.writeString(MediaID);
		out.writeString(Subtitle);
		out.writeString(Location);
		out.writeString(Color);
		out.writeString(Icon);
		out.writeString(IconID);
		out.writeString(Gap);
		out.writeInt(Duration);
		out.writeInt(Speed);
		out.writeInt(SPF);
		out.writeInt(Size);
		out.writeInt(X);
		out.writeInt(Y);
		out.writeInt(Width);
		out.writeInt(Height);
		
		out.writeInt(Interval);
		// The boolean travels as an int, 1 or 0, which the Parcel constructor decodes with > 0.
		out.writeInt(NoMedia?1:0);
		out.writeInt(RandomCode);
		out.writeInt(ErrCode);
	}
	
	public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {  
        public SubtitleInfo[] newArray(int size) {  
        	return new SubtitleInfo[size];  
        }  
  
        public SubtitleInfo createFromParcel(Parcel in) {  
        	return new SubtitleInfo( in );
        }  
	};

    /**
     * Resets the state used by the no-arg constructor and setEmptyPlaylist; Gap is not reset and
     * keeps its current value.
     */
    public void Clear(){
		MediaID = "";
    	Subtitle = "";
    	Location = "";
    	Color = "";
		Icon = "";
		IconID = "";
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


	public boolean isEmpty(){
    	if(Subtitle == null || Subtitle.isEmpty())
    		return true;
    	else
    		return false;
    }


	public boolean isNoSubtitle(){
		return Subtitle == null || Subtitle.isEmpty();
	}

	public boolean isNoDuration(){
		// True only for exactly 0, so the default of -1 does not count as no duration.
		return Duration == 0;
	}
    
    /**
     * Applies only when the icon option is on: an empty or "0" IconID is replaced by the
     * configured one, and the configured gap is prepended to Subtitle. Each call prepends the gap
     * again, so two calls leave two gaps. With the option off, IconID is cleared and Subtitle is
     * left as it is.
     */
    public void populate(){
    	//字幕启动“使用前缀图标”
		if( ConfigGet.subtitle.IconEnable() ){
			if( IconID.isEmpty() || IconID.equals("0") ){
				IconID = ConfigGet.subtitle.IconID();
			}
			//间隔符+字幕
			Subtitle = ConfigGet.subtitle.Gap() + Subtitle;
		}else {
			IconID = "";
		}
    }


    //字幕生效：Subtitle NotEmpty
	public boolean isValid(){
		return (Subtitle != null && !Subtitle.isEmpty());
	}

	public void setEmptyPlaylist(){
    	// Clear runs first, so NoMedia=true is the only value that differs from the cleared state;
    	// RandomCode also gets a new value.
    	Clear();
    	NoMedia = true;
	}

	//返回字符串
	@Override
	public String toString() {
		// Leaves out MediaID, IconID, SPF, X, Y, Interval, NoMedia and the codes.
		return MoreObjects.toStringHelper(this)
				.add("Subtitle", Subtitle)
				.add("Icon", Icon)
				.add("Location", Location)
				.add("Color", Color)
				.add("Duration", Duration)
				.add("Speed", Speed)
				.add("Size", Size)
				.add("Width", Width)
				.add("Height", Height)
				.toString();
	}

	
	/**
	 * Logs five fields at info level under the given tag, one line each.
	 */
	public void print(String tag){
		Log.i(tag, "MediaID: " + MediaID);
		Log.i(tag, "Subtitle: " + Subtitle);
		Log.i(tag, "Location: " + Location);
		Log.i(tag, "Color: " + Color);
		Log.i(tag, "Duration: " + Duration);
	}



}
