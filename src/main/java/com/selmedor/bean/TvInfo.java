/*
 * Holds seven ints, a url, a result code and a message, built from a RemoteInfo or read from a
 * Parcel and copied by shallow clone. The Parcel order is tv_id, url, five ints, inwindow, then
 * ret and msg, which differs from the declaration order. writeToParcel and the private constructor
 * must therefore be edited as a pair.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmedor.communicate.bean.RemoteInfo;

public class TvInfo implements Parcelable,Cloneable {

	public int ret;
	public String msg;
	public int tv_id;
	public String url;
	public int duration;
	public int max_duration;
	public int stretch;
	public int effect;
	public int trysonerr;

	public int inwindow;

	public TvInfo() {

	}

	public static final Parcelable.Creator<TvInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<TvInfo> CREATOR = new Parcelable.Creator<TvInfo>() {

		@Override
		public TvInfo[] newArray(int size) {
			return new TvInfo[size];
		}

		@Override
		public TvInfo createFromParcel(Parcel source) {
			return new TvInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		TvInfo info = null;
		try {
			info = (TvInfo) super.clone();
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
		dest.writeInt(tv_id);
		dest.writeString(url);
		dest.writeInt(duration);
		dest.writeInt(max_duration);
		dest.writeInt(stretch);
		// trysonerr is written before effect, the reverse of declaration order, and the reader
		// follows the same order.
		dest.writeInt(trysonerr);
		dest.writeInt(effect);
		
		dest.writeInt(inwindow);

		dest.writeInt(ret);
		dest.writeString(msg);
	}
	
	private TvInfo(Parcel source) {
		tv_id = source.readInt();
		url = source.readString();
		duration = source.readInt();
		max_duration = source.readInt();
		stretch = source.readInt();
		trysonerr = source.readInt();
		effect = source.readInt();
		
		inwindow = source.readInt();
		
		ret = source.readInt();
		msg = source.readString();
	}

	/**
	 * Only six values come from info; url, msg, ret and trysonerr stay null or 0. RemoteInfo's
	 * tvid and maxduration map to tv_id and max_duration.
	 */
	public TvInfo(RemoteInfo info) {
        this.tv_id = info.tvid;
        this.duration = info.duration;
        this.max_duration = info.maxduration;
        this.stretch = info.stretch;
        this.effect = info.effect;
        this.inwindow = info.inwindow;
    }


}
