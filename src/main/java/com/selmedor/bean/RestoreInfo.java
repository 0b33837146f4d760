/*
 * Carries three ints and four strings through Parcels, a copy constructor and a shallow clone.
 * isValid accepts only a ret of 0.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RestoreInfo implements Parcelable,Cloneable {

    public int ret = -1;
	public int timeout = 0;
	public int level = 0;
	public String random = "";
	public String url = "";
	public String language = "cn";
	public String params = "";

	public RestoreInfo() {}
	
	/**
	 * A null argument keeps the field defaults, including ret -1, so the result reports isValid
	 * false. Strings are shared by reference.
	 */
	public RestoreInfo(RestoreInfo info){
		if(info != null){
			this.ret = info.ret;
			this.timeout = info.timeout;
			this.level = info.level;
			this.random = info.random;
			this.url = info.url;
			this.language = info.language;
			this.params = info.params;
		}
	}

	/**
	 * Reads in the order writeToParcel writes; each string takes whatever was written, including
	 * null, replacing the defaults such as "cn" for language.
	 */
	public RestoreInfo(Parcel source) {
		ret = source.readInt();
		timeout = source.readInt();
		level = source.readInt();
		random = source.readString();
		url = source.readString();
		language = source.readString();
		params = source.readString();
	}

	public static final Parcelable.Creator<RestoreInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<RestoreInfo> CREATOR = new Parcelable.Creator<RestoreInfo>() {

		@Override
		public RestoreInfo[] newArray(int size) {
			return new RestoreInfo[size];
		}

		@Override
		public RestoreInfo createFromParcel(Parcel source) {
			return new RestoreInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		RestoreInfo info = null;
		try {
			info = (RestoreInfo) super.clone();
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
		dest.writeInt(ret);
		dest.writeInt(timeout);
		dest.writeInt(level);
		dest.writeString(random);
		dest.writeString(url);
		dest.writeString(language);
		dest.writeString(params);
	}

	/**
	 * A default instance has ret -1, so it stays invalid until ret is set to 0.
	 */
	public boolean isValid() {
		return ret == 0;
	}

}
