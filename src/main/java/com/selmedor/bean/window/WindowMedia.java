/*
 * A window media entry with the same fields and parcel order as PlaylistMedia, but with a public
 * no-arg constructor and non-null defaults. It also has a field-by-field equality check.
 */
package com.selmedor.bean.window;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WindowMedia implements Serializable, Parcelable {
	
	/**
	 * The non-null string defaults let equals call methods on a fresh instance's fields without a
	 * NullPointerException.
	 */
	public String media_id = "";
	public String h5 = "";
	public int duration = -1;
	public String params = "";
	public String on_sync_mid = "";
	public int rotation = 0;
	public int effect;
	public int stretch = -1;
	
	public WindowMedia() {
		
	}
	
	/**
	 * Reads in writeToParcel's order; keep the two methods aligned when fields change.
	 */
	private WindowMedia(Parcel in) {
		media_id = in.readString();
		h5 = in.readString();
		duration = in.readInt();
		params = in.readString();
		on_sync_mid = in.readString();		
		rotation = in.readInt();
		effect = in.readInt();
		stretch = in.readInt();
	}
	
	public static final Parcelable.Creator<WindowMedia> CREATOR = new Creator<WindowMedia>() {

		@Override
		public WindowMedia createFromParcel(Parcel source) {
			
			return new WindowMedia(source);
		}
		
		@Override
		public WindowMedia[] newArray(int size) {
			return new WindowMedia[size];
		}
	};

	public static Parcelable.Creator<WindowMedia> getCreator() {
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

	/**
	 * An overload that compares all eight fields. It returns false for null, and strings are
	 * compared from this object's side. Because it does not override Object.equals, lists and maps
	 * still use identity.
	 */
	public boolean equals(WindowMedia m) {
		return ((m != null)
				&& (media_id.equals(m.media_id))
				&& (h5.equals(m.h5))
				&& duration == m.duration
				&& params.equals(m.params)
				&& on_sync_mid.equals(m.on_sync_mid)
				&& rotation == m.rotation
				&& effect == m.effect
				&& stretch == m.stretch);
	}
	
}
