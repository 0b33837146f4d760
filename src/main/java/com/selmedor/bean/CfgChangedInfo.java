package com.selmedor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CommandType plus fourteen boolean flags, each parcelled as one byte. The no-arg constructor
 * gives "SetConfig" with every flag false.
 */
public class CfgChangedInfo  implements Parcelable,Cloneable  {
    public String CommandType = "SetConfig";
    public boolean iDEVICENUMCHANGED = false;
    public boolean iSERVERCHANGED = false;
    public boolean iANGLECHANGED = false;
    public boolean iMUSICMODECHANGED = false;
    public boolean iSUBTITLEMODECHANGED = false;
    public boolean iPURESUBTITLEMODECHANGED = false;
    public boolean iWINDOWSMODECHANGED = false;
    public boolean iPOWERTIMINGCHANGED = false;
    public boolean iONSTORECHANGED = false;
    public boolean iLEDMODE = false;
    public boolean iSUBTITLESCHANGED = false;
    public boolean iGUESTURECHANGED = false;
    public boolean iPLAYLISTCHANGED = false;
    public boolean iAUDIOLISTCHANGED = false;

    /**
     * Must read in the same order writeToParcel writes: CommandType, then the fourteen flag bytes
     * in declaration order. Any nonzero byte reads as true.
     */
    public CfgChangedInfo(Parcel in) {
        CommandType = in.readString();
        iDEVICENUMCHANGED = in.readByte() != 0;
        iSERVERCHANGED = in.readByte() != 0;
        iANGLECHANGED = in.readByte() != 0;
        iMUSICMODECHANGED  = in.readByte() != 0;
        iSUBTITLEMODECHANGED = in.readByte() != 0;
        iPURESUBTITLEMODECHANGED = in.readByte() != 0;
        iWINDOWSMODECHANGED = in.readByte() != 0;
        iPOWERTIMINGCHANGED = in.readByte() != 0;
        iONSTORECHANGED = in.readByte() != 0;
        iLEDMODE = in.readByte() != 0;
        iSUBTITLESCHANGED = in.readByte() != 0;
        iGUESTURECHANGED = in.readByte() != 0;
        iPLAYLISTCHANGED = in.readByte() != 0;
        iAUDIOLISTCHANGED = in.readByte() != 0;
    }

    public static Creator<CfgChangedInfo> getCreator(){
        return CREATOR;
    }

    public static final Creator<CfgChangedInfo> CREATOR = new Creator<CfgChangedInfo>(){
        @Override
        public CfgChangedInfo[] newArray(int size) {
            return new CfgChangedInfo[size];
        }

        @Override
        public CfgChangedInfo createFromParcel(Parcel in) {
            return new CfgChangedInfo(in);
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the flags are copied by value and CommandType is shared. Returns null if
        // cloning fails.
        CfgChangedInfo dst = null;
        try {
            dst = (CfgChangedInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0, one byte each. A new flag must be added at the same
        // position here and in the Parcel constructor, or every later flag shifts.
        dest.writeString(CommandType);
        dest.writeByte((byte)(iDEVICENUMCHANGED ? 1 : 0));
        dest.writeByte((byte)(iSERVERCHANGED ? 1 : 0));
        dest.writeByte((byte)(iANGLECHANGED ? 1 : 0));
        dest.writeByte((byte)(iMUSICMODECHANGED ? 1 : 0));
        dest.writeByte((byte)(iSUBTITLEMODECHANGED ? 1 : 0));
        dest.writeByte((byte)(iPURESUBTITLEMODECHANGED ? 1 : 0));
        dest.writeByte((byte)(iWINDOWSMODECHANGED ? 1 : 0));
        dest.writeByte((byte)(iPOWERTIMINGCHANGED ? 1 : 0));
        dest.writeByte((byte)(iONSTORECHANGED ? 1 : 0));
        dest.writeByte((byte)(iLEDMODE ? 1 : 0));
        dest.writeByte((byte)(iSUBTITLESCHANGED ? 1 : 0));
        dest.writeByte((byte)(iGUESTURECHANGED ? 1 : 0));
        dest.writeByte((byte)(iPLAYLISTCHANGED ? 1 : 0));
        dest.writeByte((byte)(iAUDIOLISTCHANGED ? 1 : 0));

    }

    public CfgChangedInfo(){}
}
