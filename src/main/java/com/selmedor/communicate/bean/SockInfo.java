/*
 * Carries a set of socket settings plus an array of WsInfo entries between processes as a
 * Parcelable. The array goes out through writeParcelableArray and comes back as a plain Parcelable
 * array, which is then converted to WsInfo[] so it fits the field type. clone is shallow, so a
 * copy shares the same wss array and WsInfo objects.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SockInfo implements Parcelable,Cloneable
{
    public int ret = -1;
    public int on = 0;
    public int period = 60000;
    public String token = "";
    public int count = 0;
    public WsInfo[] wss;

    private SockInfo(Parcel in)
    {
        ret = in.readInt();
        on = in.readInt();
        period = in.readInt();
        token = in.readString();
        count = in.readInt();
        // WsInfo's class loader lets Parcel find WsInfo's CREATOR from the class name stored with
        // each element.
        Parcelable[] parcelables = in.readParcelableArray(WsInfo.class.getClassLoader());

        // A null wss is written as a null marker and read back as null, so in that case wss stays
        // null.
        if(parcelables != null)
        {
            // A Parcelable[] cannot be cast to WsInfo[], so copyOf builds a WsInfo[] of the same
            // length instead; an element of any other type would raise ArrayStoreException.
            wss = Arrays.copyOf(parcelables,parcelables.length,WsInfo[].class);//copy 以指针的形式赋值
        }
    }

    public static Parcelable.Creator<SockInfo> getCreator()
    {
        return CREATOR;
    }

    public static final Creator<SockInfo> CREATOR = new Creator<SockInfo>()
    {
        public SockInfo[] newArray(int size)
        {
            return new SockInfo[size];
        }

        public SockInfo createFromParcel(Parcel in)
        {
            return new SockInfo(in);
        }
    };
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        SockInfo sto = null;
        try
        {
            sto = (SockInfo) super.clone();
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
    public void writeToParcel(Parcel dest,int flags)
    {
        dest.writeInt(ret);
        dest.writeInt(on);
        dest.writeInt(period);
        dest.writeString(token);
        dest.writeInt(count);
        dest.writeParcelableArray(wss, flags);
    }
}
