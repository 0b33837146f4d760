/*
 * Carries four ints and an array of media strings across process boundaries as a Parcelable, and
 * copies itself by shallow clone. writeToParcel and the private Parcel constructor read and write
 * values by position, so both must keep the same field order.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistInfo implements Parcelable,Cloneable{

	public int ErrCode = -1;
	public int inwindow = -1;
    public int index = 0;
    public int id = -1;
    public String media[] = new String[0];

    /**
     * Sets media to null, replacing the empty array from the field initializer, so callers must
     * check media before indexing it.
     */
    public PlaylistInfo() {
    	ErrCode = -1;
    	inwindow = -1;
        index = 0;
        id = -1;
        media = null;      
    }
    
	private PlaylistInfo(Parcel source) {
		ErrCode = source.readInt();
		inwindow = source.readInt();
		index = source.readInt();
		id = source.readInt();
		
		// A null array written by writeToParcel comes back as null here, and media then keeps its
		// empty-array initializer, so a null media arrives as an empty array after a round trip.
		String[] p = source.createStringArray();
		if(p != null){
			media = p;
		}
	}

	public static final Parcelable.Creator<PlaylistInfo> getCreator(){
		return CREATOR;
	}
	
	public static final Parcelable.Creator<PlaylistInfo> CREATOR = new Parcelable.Creator<PlaylistInfo>() {
		
		@Override
		public PlaylistInfo[] newArray(int size) {
			return new PlaylistInfo[size];
		}
		
		@Override
		public PlaylistInfo createFromParcel(Parcel source) {
			return new PlaylistInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		PlaylistInfo info = null;
		try {
			info = (PlaylistInfo)super.clone();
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
		dest.writeInt(ErrCode);
		dest.writeInt(inwindow);
		dest.writeInt(index);
		dest.writeInt(id);
		if(media != null){
			dest.writeStringArray(media);
		} else {
			dest.writeStringArray(null);
		}
	}

}
