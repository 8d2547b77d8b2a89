/*
 * Holds a handle id and five ints about an image buffer (nTypeYUV, byYUV, nLen, nWidth, nHeight)
 * as a Parcelable with no nested objects. The six ints are written and read in field order. The
 * constructor takes its arguments in that same order, so positional arguments line up with the
 * parcel layout one to one.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FrCertBuildModelParam implements Parcelable{
    private int handleId;
    private int nTypeYUV;
    private int byYUV;
    private int nLen;
    private int nWidth;
    private int nHeight;

    public FrCertBuildModelParam() {
    }

    public FrCertBuildModelParam(int handleId, int nTypeYUV, int byYUV, int nLen, int nWidth, int nHeight) {
        this.handleId = handleId;
        this.nTypeYUV = nTypeYUV;
        this.byYUV = byYUV;
        this.nLen = nLen;
        this.nWidth = nWidth;
        this.nHeight = nHeight;
    }

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public int getnTypeYUV() {
        return nTypeYUV;
    }

    public void setnTypeYUV(int nTypeYUV) {
        this.nTypeYUV = nTypeYUV;
    }

    public int getByYUV() {
        return byYUV;
    }

    public void setByYUV(int byYUV) {
        this.byYUV = byYUV;
    }

    public int getnLen() {
        return nLen;
    }

    public void setnLen(int nLen) {
        this.nLen = nLen;
    }

    public int getnWidth() {
        return nWidth;
    }

    public void setnWidth(int nWidth) {
        this.nWidth = nWidth;
    }

    public int getnHeight() {
        return nHeight;
    }

    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing here is flagged as special contents; every field travels as a
        // plain int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.handleId);
        dest.writeInt(this.nTypeYUV);
        dest.writeInt(this.byYUV);
        dest.writeInt(this.nLen);
        dest.writeInt(this.nWidth);
        dest.writeInt(this.nHeight);
    }

    /**
     * Reads the six ints in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so order alone maps each value back to its field.
     */
    protected FrCertBuildModelParam(Parcel in) {
        this.handleId = in.readInt();
        this.nTypeYUV = in.readInt();
        this.byYUV = in.readInt();
        this.nLen = in.readInt();
        this.nWidth = in.readInt();
        this.nHeight = in.readInt();
    }

    /**
     * Makes the same reads as the Parcel constructor but into an existing object, for AIDL out or
     * inout parameters. Keep the two in step whenever a field is added or moved.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.nTypeYUV = dest.readInt();
        this.byYUV = dest.readInt();
        this.nLen = dest.readInt();
        this.nWidth = dest.readInt();
        this.nHeight = dest.readInt();
    }

    public static final Parcelable.Creator<FrCertBuildModelParam> CREATOR = new Parcelable.Creator<FrCertBuildModelParam>() {
        @Override
        public FrCertBuildModelParam createFromParcel(Parcel in) {
            return new FrCertBuildModelParam(in);
        }

        @Override
        public FrCertBuildModelParam[] newArray(int size) {
            return new FrCertBuildModelParam[size];
        }
    };
}
