/*
 * Parcelable record of which configuration areas changed, kept as one boolean per area plus a
 * command type string and a window index. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order: one string, eighteen flag bytes, then one int. clone
 * gives a field-by-field copy.
 */
package com.selmedor.communicate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CfgChangedInfo implements Parcelable, Cloneable {

    /**
     * Defaults to SetConfig and travels as the first string in the parcel.
     */
    public String CommandType = "SetConfig";

    public boolean iDEVICENUMCHANGED = false;
    public boolean iSERVERCHANGED = false;
    public boolean iANGLECHANGED = false;
    /**
     * Not parceled: writeToParcel skips it and the Parcel constructor leaves its initial false, so
     * a copy rebuilt from a parcel always has it false.
     */
    public boolean iSYNCMODECHANGED = false;
    public boolean iAUDIOMODECHANGED = false;
    public boolean iSUBTITLEMODECHANGED = false;
    public boolean iPURESUBTITLEMODECHANGED = false;
    public boolean iWINDOWSMODECHANGED = false;

    public boolean iSUBTITLECFGCHANGED = false;
    public boolean iAUDIOCFGCHANGED = false;
    public boolean iPOWERTIMINGCHANGED = false;
    public boolean iONSTORECHANGED = false;
    public boolean iLEDMODE = false;

    public boolean iSUBTITLESCHANGED = false;
    public boolean iGESTURECHANGED = false;
    public boolean iPLAYLISTCHANGED = false;
    public boolean iAUDIOLISTCHANGED = false;
    public boolean iSUBTITLELISTCHANGED = false;
    public boolean iWINDOWLISTCHANGED = false;

    /**
     * Starts at -1 for a new instance and travels as the last int in the parcel.
     */
    public int iINWINDOW = -1;

    public CfgChangedInfo() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; each readByte maps 0 to false
     * and any other value to true.
     */
    public CfgChangedInfo(Parcel in) {
        CommandType = in.readString();

        iDEVICENUMCHANGED = in.readByte() != 0;
        iSERVERCHANGED = in.readByte() != 0;
        iANGLECHANGED = in.readByte() != 0;
        iAUDIOMODECHANGED = in.readByte() != 0;
        iSUBTITLEMODECHANGED = in.readByte() != 0;
        iPURESUBTITLEMODECHANGED = in.readByte() != 0;
        iWINDOWSMODECHANGED = in.readByte() != 0;
        iSUBTITLECFGCHANGED = in.readByte() != 0;
        iAUDIOCFGCHANGED = in.readByte() != 0;
        iPOWERTIMINGCHANGED = in.readByte() != 0;
        iONSTORECHANGED = in.readByte() != 0;
        iLEDMODE = in.readByte() != 0;
        iSUBTITLESCHANGED = in.readByte() != 0;
        iGESTURECHANGED = in.readByte() != 0;
        iPLAYLISTCHANGED = in.readByte() != 0;
        iAUDIOLISTCHANGED = in.readByte() != 0;
        iSUBTITLELISTCHANGED = in.readByte() != 0;
        iWINDOWLISTCHANGED = in.readByte() != 0;

        iINWINDOW = in.readInt();
    }

    /**
     * Returns the same CREATOR the Parcelable mechanism uses, for callers that need it through a
     * method.
     */
    public static Creator<CfgChangedInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Because the class implements Cloneable, super.clone does not throw here and returns a
     * shallow field copy; the catch would only leave null as the result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CfgChangedInfo obj = null;
        try {
            obj = (CfgChangedInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * null slots of the requested size.
     */
    public static final Creator<CfgChangedInfo> CREATOR = new Creator<CfgChangedInfo>() {
        public CfgChangedInfo createFromParcel(Parcel source) {
            return new CfgChangedInfo(source);
        }

        public CfgChangedInfo[] newArray(int size) {
            return new CfgChangedInfo[size];
        }
    };

    /**
     * 0 reports that the parcel content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes CommandType, then each flag as byte 1 or 0, then iINWINDOW; the order must match the
     * Parcel constructor field for field. For example, with only iSERVERCHANGED true, the bytes
     * are 0, then 1, then sixteen 0s.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CommandType);

        dest.writeByte((byte) (iDEVICENUMCHANGED ? 1 : 0));
        dest.writeByte((byte) (iSERVERCHANGED ? 1 : 0));
        dest.writeByte((byte) (iANGLECHANGED ? 1 : 0));
        dest.writeByte((byte) (iAUDIOMODECHANGED ? 1 : 0));
        dest.writeByte((byte) (iSUBTITLEMODECHANGED ? 1 : 0));
        dest.writeByte((byte) (iPURESUBTITLEMODECHANGED ? 1 : 0));
        dest.writeByte((byte) (iWINDOWSMODECHANGED ? 1 : 0));
        dest.writeByte((byte) (iSUBTITLECFGCHANGED ? 1 : 0));
        dest.writeByte((byte) (iAUDIOCFGCHANGED ? 1 : 0));
        dest.writeByte((byte) (iPOWERTIMINGCHANGED ? 1 : 0));
        dest.writeByte((byte) (iONSTORECHANGED ? 1 : 0));
        dest.writeByte((byte) (iLEDMODE ? 1 : 0));
        dest.writeByte((byte) (iSUBTITLESCHANGED ? 1 : 0));
        dest.writeByte((byte) (iGESTURECHANGED ? 1 : 0));
        dest.writeByte((byte) (iPLAYLISTCHANGED ? 1 : 0));
        dest.writeByte((byte) (iAUDIOLISTCHANGED ? 1 : 0));
        dest.writeByte((byte) (iSUBTITLELISTCHANGED ? 1 : 0));
        dest.writeByte((byte) (iWINDOWLISTCHANGED ? 1 : 0));

        dest.writeInt(iINWINDOW);
    }
}
