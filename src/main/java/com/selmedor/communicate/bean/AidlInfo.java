/*
 * Carries a small set of settings across a Binder boundary as a Parcelable, and can be
 * shallow-copied with clone. writeToParcel and the Parcel constructor move only wson, uri,
 * timeout, token, delay and trys, always in one fixed order. The fields from action to usb are not
 * parcelled, so any instance built by CREATOR holds their declared defaults.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlInfo implements Parcelable,Cloneable
{
    public int wson = 0;
    public String uri = "";
    public int timeout = 50000;
    public String token = "";
    public int delay = 30000;
    public int trys = 3;

	public String action = "";
	public int type = -1;
	public int enable = -1;
    public String time_on = "";
    public String time_off = "";
    public String path = "";
    public String name = "";
    public int value = -1;
	public String data="";
	public int usb = -1;

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field on only one
     * side shifts every later read onto the wrong value.
     */
    private AidlInfo(Parcel in)
    {
        wson = in.readInt();
        uri = in.readString();
        timeout = in.readInt();
        token = in.readString();
        delay = in.readInt();
        trys = in.readInt();
    }

    public static Parcelable.Creator<AidlInfo> getCreator()
    {
        return CREATOR;
    }
    public static final Creator<AidlInfo> CREATOR = new Creator<AidlInfo>()
    {
        public AidlInfo[] newArray(int size)
        {
            return new AidlInfo[size];
        }

        public AidlInfo createFromParcel(Parcel in)
        {
            return new AidlInfo(in);
        }
    };
    /**
     * Shallow copy through Object.clone; the copy shares the String references, which cannot
     * change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        AidlInfo sto = null;
        try
        {
            sto = (AidlInfo)super.clone();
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
        dest.writeInt(wson);
        dest.writeString(uri);
        dest.writeInt(timeout);
        dest.writeString(token);
        dest.writeInt(delay);
        dest.writeInt(trys);
    }
}
