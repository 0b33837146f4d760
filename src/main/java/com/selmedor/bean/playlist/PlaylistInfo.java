/*
 * Carries a playlist assignment: a window number, a signature and a list of media entries, packed
 * into an Android Parcel. writeToParcel and the private Parcel constructor use the same field
 * order. When media is null, an empty list is written in its place, so a reader always finds a
 * list count.
 */
package com.selmedor.bean.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.bean.media.PlaylistMedia;

import java.util.ArrayList;

public class PlaylistInfo implements Parcelable, Cloneable{
	
	public int in_window = -1;
	public String signature = "";
	public ArrayList<PlaylistMedia> media = new ArrayList<>();
	
	/**
	 * Unlike the field initializer, this leaves media null. Callers must check media before use,
	 * and writeToParcel writes an empty list while it is null.
	 */
	public PlaylistInfo() {
		in_window = -1;
		signature = "";
		media = null;
	}
	
	private PlaylistInfo(Parcel in) {
		in_window = in.readInt();
		signature = in.readString();		
		// The field initializer runs before this body, so media is a fresh non-null list here for
		// readTypedList to fill.
		in.readTypedList(media, PlaylistMedia.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(in_window);
		dest.writeString(signature);
		if (media != null) {
			dest.writeTypedList(media);
		} else {
			// A null media and an empty one produce the same parcel contents, so after a round
			// trip a null list comes back as an empty list.
			dest.writeTypedList(new ArrayList<PlaylistMedia>());
		}		
	}
	
	public static final Parcelable.Creator<PlaylistInfo> CREATOR = new Parcelable.Creator<PlaylistInfo>() {

		@Override
		public PlaylistInfo[] newArray(int size) {
			return new PlaylistInfo[size];
		}

		@Override
		public PlaylistInfo createFromParcel(Parcel in) {
			
			return new PlaylistInfo(in);
		}
	};

	public static Parcelable.Creator<PlaylistInfo> getCreator() {
		return CREATOR;
	}
	
	/**
	 * point clone have troubles
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		PlaylistInfo instance = null;
		try {
			// The copy shares the media list with the original, so changes to the list through
			// either object show in both.
			instance = (PlaylistInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}	
		return instance;
	}

}
