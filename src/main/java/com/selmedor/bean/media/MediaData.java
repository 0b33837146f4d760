/*
 * Holds a playable item's id, duration, type and locations, filled either from a MediaInfo or from
 * a Parcel. The no-arg constructor marks everything unset (-1, an empty type and null strings),
 * and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaData implements Parcelable {
	public int id;
	public int duration;
	public String type;
	public String path;
	public String url;
	public String uri;

	//构造函数
	public MediaData()
	{
		id=-1;
		duration=-1;
		type="";
		path=null;
		url=null;
		uri=null;
	}
	
	public static Parcelable.Creator<MediaData> getCreator(){
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(duration);
		out.writeString(type);
		out.writeString(path);
		out.writeString(url);
		out.writeString(uri);
	}
	
	public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
		public MediaData[] newArray(int size) {
			return new MediaData[size];
		}

		public MediaData createFromParcel(Parcel in) {
			return new MediaData( in );
		}
	};

	private MediaData(Parcel in) {
		id = in.readInt();
		duration = in.readInt();
		type = in.readString();
		path = in.readString();
		url = in.readString();
		uri = in.readString();
	}
    
    public void FromMediaInfo(MediaInfo info){
    	// An empty MediaID becomes id 0; any other value must parse as an int, or parseInt throws
    	// NumberFormatException.
    	id = info.MediaID.isEmpty() ? 0 : Integer.parseInt(info.MediaID);
    	// A positive MaxDuration wins over Duration, so MaxDuration 0 with Duration 15 gives 15.
    	// uri is left unchanged by this method.
    	duration = info.MaxDuration > 0 ? info.MaxDuration : info.Duration;
    	type = info.MediaType;
    	path = info.FilePath;
    	url = info.URL;
    }
}
