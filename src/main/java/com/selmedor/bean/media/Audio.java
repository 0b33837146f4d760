/*
 * Holds one audio item's metadata and flattens it into an Android Parcel so it can pass between
 * components. writeToParcel and the private Parcel constructor must handle the seven fields in the
 * same order, with ints and strings interleaved.
 */
package com.selmedor.bean.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Audio implements Parcelable {
	public int _id;
	public int duration;		// ms
	public String _display_name;
	public int width;
	public int height;
	public int size;
	public String uri;

	public static Parcelable.Creator<Audio> getCreator(){
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(_id);
		out.writeInt(duration);
		out.writeString(_display_name);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(size);
		out.writeString(uri);
	}

	public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
		public Audio[] newArray(int size) {
			return new Audio[size];
		}

		public Audio createFromParcel(Parcel in) {
			return new Audio(in);
		}
	};

	/**
	 * Only the CREATOR calls this, so every instance is built from a Parcel; reading in any order
	 * other than writeToParcel's would shift values into the wrong fields.
	 */
	private Audio(Parcel in) {
		_id = in.readInt();
		duration = in.readInt();
		_display_name = in.readString();
		width = in.readInt();
		height = in.readInt();
		size = in.readInt();
		uri = in.readString();
	}
}
