/*
 * Carries two ints, ret and auto, through a Parcel, with a copy constructor and clone for
 * duplicates. isValid counts the record as usable only when ret is 0, so a default instance, with
 * ret -1, stays invalid until ret is set.
 */
package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoBootInfo implements Parcelable, Cloneable {
	public int ret = -1;
	public int auto = 0;

	public AutoBootInfo() {

	}

	/**
	 * Reads ret and then auto, the same order writeToParcel uses.
	 */
	public AutoBootInfo(Parcel parcel) {
		this.ret = parcel.readInt();
		this.auto = parcel.readInt();
	}

	/**
	 * A null source leaves the defaults, ret -1 and auto 0, so the copy reports isValid false.
	 */
	public AutoBootInfo(AutoBootInfo source) {
		if (source != null) {
			this.ret = source.ret;
			this.auto = source.auto;
		}
	}

	public static final Creator<AutoBootInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<AutoBootInfo> CREATOR = new Creator<AutoBootInfo>() {
		@Override
		public AutoBootInfo[] newArray(int size) {
			return new AutoBootInfo[size];
		}

		@Override
		public AutoBootInfo createFromParcel(Parcel source) {
			return new AutoBootInfo(source);
		}
	};

	@Override
	public Object clone() throws CloneNotSupportedException {
		AutoBootInfo o = null;
		try {
			o = (AutoBootInfo) super.clone();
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
		dest.writeInt(ret);
		dest.writeInt(auto);
	}

	public boolean isValid() {
		return this.ret == 0;
	}
}
