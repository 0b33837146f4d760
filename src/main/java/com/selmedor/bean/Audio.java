/*
 * Holds an item's id, duration, display name, width, height, size and uri so it can cross an
 * Android Parcel. The only constructor is private and reads from a Parcel, so new instances come
 * only from CREATOR.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Audio implements Parcelable{
	public int _id;
	public int duration;
	public String _display_name;
	public int width;
	public int height;
	public int size;
	public String uri;
	
	/**
	 * Reads in exactly the order writeToParcel writes: two ints, a string, three ints, then a
	 * string. Reordering either side shifts every later field.
	 */
	private Audio(Parcel parcel) {
		this._id = parcel.readInt() ;
		this.duration = parcel.readInt() ;
		this._display_name = parcel.readString();
		this.width  = parcel.readInt() ;
		this.height = parcel.readInt() ;
		this.size = parcel.readInt();
		this.uri  = parcel.readString();
	}

	public static final Creator<Audio> getCreator() {
		return CREATOR;
	}
	
	public static final Parcelable.Creator<Audio> CREATOR= new Creator<Audio>() {
		@Override
		public Audio[] newArray(int size) {
			return new Audio[size];
		}
		@Override
		public Audio createFromParcel(Parcel source) {
			return new Audio(source) ;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(this._id);
		dest.writeInt(this.duration);
		dest.writeString(this._display_name);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeInt(this.size);
		dest.writeString(this.uri);
		
	}
}
