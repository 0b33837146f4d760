/*
 * Describes one entry: an id, a list of strings, a timeout and a token. They are parcelled in a
 * fixed order, so SockInfo can nest instances in its array.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WsInfo implements Parcelable,Cloneable
{

	public int id = 0;
	public ArrayList<String> uris = null;
	public int timeout = 55000;
	public String token = "";

	private WsInfo(Parcel in)
	{
		id = in.readInt();
		// uris may be null; it is written and read back as null, and otherwise as an ArrayList
		// holding the same strings.
		uris = in.readArrayList(ArrayList.class.getClassLoader());
		timeout = in.readInt();
		token = in.readString();
	}

	public static Parcelable.Creator<WsInfo> getCreator()
	{
		return CREATOR;
	}

	public static final Creator<WsInfo> CREATOR = new Creator<WsInfo>()
	{
		public WsInfo[] newArray(int size)
		{
			return new WsInfo[size];
		}

		public WsInfo createFromParcel(Parcel in)
		{
			return new WsInfo(in);
		}
	};
	/**
	 * Shallow copy: the clone shares the uris list with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		WsInfo sto = null;
		try
		{
			sto = (WsInfo)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return sto;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeList(uris);
		dest.writeInt(timeout);
		dest.writeString(token);
	}
}
