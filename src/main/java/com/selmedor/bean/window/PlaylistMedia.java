/*
 * One playlist media entry: id, h5, duration, params, sync id, rotation, effect and stretch. It
 * can be Java-serialized or passed as a Parcel, with writeToParcel and the Parcel constructor
 * sharing one field order.
 */
package com.selmedor.bean.window;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlaylistMedia implements Serializable, Parcelable {
	
	public String media_id;
	public String h5;
	public int duration;
	public String params;
	public String on_sync_mid;///在多媒体同步下所对应的唯一时间id【同步多媒体必须】
	public int rotation = 0;
	public int effect;
	public int stretch = -1;
	
	/**
	 * The only constructor, and it is private, so code outside this class cannot use new. The
	 * parcel values overwrite the rotation and stretch defaults. The reads follow writeToParcel's
	 * order, so any field change must be made at the same position in both.
	 */
	private PlaylistMedia(Parcel in) {
		media_id = in.readString();
		h5 = in.readString();
		duration = in.readInt();
		params = in.readString();
		on_sync_mid = in.readString();		
		rotation = in.readInt();
		effect = in.readInt();
		stretch = in.readInt();
	}
	
	public static final Parcelable.Creator<PlaylistMedia> CREATOR = new Creator<PlaylistMedia>() {

		@Override
		public PlaylistMedia createFromParcel(Parcel source) {
			
			return new PlaylistMedia(source);
		}
		
		@Override
		public PlaylistMedia[] newArray(int size) {
			return new PlaylistMedia[size];
		}
	};

	public static Parcelable.Creator<PlaylistMedia> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(media_id);
		dest.writeString(h5);
		dest.writeInt(duration);
		dest.writeString(params);
		dest.writeString(on_sync_mid);
		dest.writeInt(rotation);
		dest.writeInt(effect);
		dest.writeInt(stretch);
	}
	
}
