/*
 * Bundles subtitle display settings (location, speed, fps, size, height, interval) with a list of
 * Subtitle entries and sends both through a Parcel. writeToParcel writes the six scalar fields and
 * then the list. The Parcel constructor reads them back in the same order and fills the list
 * through Subtitle.CREATOR, which builds each entry from its own four strings.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CachedSubtitles implements Parcelable, Cloneable {
	public String location = "";
	public int speed = -1;
	public int fps = -1;
	public int size = -1;
	public int height = -1;
	public int interval = -1;
	/**
	 * Initialized at the declaration, so the list already exists when the Parcel constructor body
	 * runs readTypedList into it.
	 */
	public ArrayList<Subtitle> items = new ArrayList<Subtitle>();

	public CachedSubtitles() {

	}

	public CachedSubtitles(Parcel parcel) {
		this.location = parcel.readString();
		this.speed = parcel.readInt();
		this.fps = parcel.readInt();
		this.size = parcel.readInt();
		this.height = parcel.readInt();
		this.interval = parcel.readInt();
		parcel.readTypedList(items, Subtitle.CREATOR);
	}

	public static final Creator<CachedSubtitles> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CachedSubtitles> CREATOR = new Creator<CachedSubtitles>() {
		@Override
		public CachedSubtitles[] newArray(int size) {
			return new CachedSubtitles[size];
		}

		@Override
		public CachedSubtitles createFromParcel(Parcel source) {
			return new CachedSubtitles(source);
		}
	};

	/**
	 * Object.clone copies fields shallowly, so a clone shares the same items list and the same
	 * Subtitle objects as the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		CachedSubtitles o = null;
		try {
			o = (CachedSubtitles) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.location);
		dest.writeInt(this.speed);
		dest.writeInt(this.fps);
		dest.writeInt(this.size);
		dest.writeInt(this.height);
		dest.writeInt(this.interval);
		// must match readTypedList in the Parcel constructor
		dest.writeTypedList(this.items);
	}

	/**
	 * Entries can be created only through Subtitle.CREATOR, because the only constructor is
	 * private. readTypedList in the outer class relies on this CREATOR.
	 */
	public static class Subtitle implements Parcelable, Cloneable {
		public String media_id = "";
		public String subtitle = "";
		public String icon = "";
		public String color = "";

		private Subtitle(Parcel parcel) {
			this.media_id = parcel.readString();
			this.subtitle = parcel.readString();
			this.icon = parcel.readString();
			this.color = parcel.readString();
		}

		public static final Creator<Subtitle> getCreator() {
			return CREATOR;
		}

		public static final Parcelable.Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
			@Override
			public Subtitle[] newArray(int size) {
				return new Subtitle[size];
			}

			@Override
			public Subtitle createFromParcel(Parcel source) {
				return new Subtitle(source);
			}
		};

		@Override
		public Object clone() throws CloneNotSupportedException {
			Subtitle o = null;
			try {
				o = (Subtitle) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int arg1) {
			// The private Parcel constructor expects this order: media_id, subtitle, icon, color.
			dest.writeString(this.media_id);
			dest.writeString(this.subtitle);
			dest.writeString(this.icon);
			dest.writeString(this.color);
		}
	}
}
