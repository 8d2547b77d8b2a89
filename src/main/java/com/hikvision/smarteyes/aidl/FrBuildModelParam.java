/*
 * Bundles a handle id, six ints about an image buffer (nTypeYUV, YUVFd, nLen, nWidth, nHeight,
 * nRotation) and a Recognition.FACE_MODEL_DATA object into a Parcelable. writeToParcel, the Parcel
 * constructor and readFromParcel all use the fixed order handleId, nTypeYUV, YUVFd, nLen, nWidth,
 * nHeight, nRotation, outData. Changing one of them without the others shifts every later field by
 * one slot. The nested object is written last with writeParcelable, so a null outData is carried
 * as null.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrBuildModelParam implements Parcelable {
    private int handleId;
    private int nTypeYUV;
    private int YUVFd;
    private int nLen;
    private int nWidth;
    private int nHeight;
    private int nRotation;
    private Recognition.FACE_MODEL_DATA outData;

    public FrBuildModelParam() {
    }

    /**
     * Takes YUVFd before nTypeYUV, the reverse of the field and parcel order, so positional
     * arguments must follow this signature. For example, arguments (1, 5, 2, ...) store 5 in YUVFd
     * and 2 in nTypeYUV, yet writeToParcel writes 2 before 5.
     */
    public FrBuildModelParam(int handleId, int YUVFd, int nTypeYUV, int nLen, int nWidth, int nHeight, int nRotation, Recognition.FACE_MODEL_DATA outData) {
        this.handleId = handleId;
        this.nTypeYUV = nTypeYUV;
        this.YUVFd = YUVFd;
        this.nLen = nLen;
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        this.nRotation = nRotation;
        this.outData = outData;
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

    public int getYUVFd() {
        return YUVFd;
    }

    public void setYUVFd(int YUVFd) {
        this.YUVFd = YUVFd;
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

    public int getnRotation() {
        return nRotation;
    }

    public void setnRotation(int nRotation) {
        this.nRotation = nRotation;
    }

    public Recognition.FACE_MODEL_DATA getOutData() {
        return outData;
    }

    public void setOutData(Recognition.FACE_MODEL_DATA outData) {
        this.outData = outData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.handleId);
        dest.writeInt(this.nTypeYUV);
        dest.writeInt(this.YUVFd);
        dest.writeInt(this.nLen);
        dest.writeInt(this.nWidth);
        dest.writeInt(this.nHeight);
        dest.writeInt(this.nRotation);
        // Forwards flags so the nested object sees the same write context as this one, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.outData, flags);
    }

    protected FrBuildModelParam(Parcel in) {
        this.handleId = in.readInt();
        this.nTypeYUV = in.readInt();
        this.YUVFd = in.readInt();
        this.nLen = in.readInt();
        this.nWidth = in.readInt();
        this.nHeight = in.readInt();
        this.nRotation = in.readInt();
        this.outData = in.readParcelable(Recognition.FACE_MODEL_DATA.class.getClassLoader());
    }

    /**
     * Reuses this instance for AIDL out or inout arguments and must read in the same order as the
     * Parcel constructor. outData is replaced by a newly created object, or by null, rather than
     * updated field by field.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.nTypeYUV = dest.readInt();
        this.YUVFd = dest.readInt();
        this.nLen = dest.readInt();
        this.nWidth = dest.readInt();
        this.nHeight = dest.readInt();
        this.nRotation = dest.readInt();
        this.outData = dest.readParcelable(Recognition.FACE_MODEL_DATA.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrBuildModelParam> CREATOR = new Parcelable.Creator<FrBuildModelParam>() {
        @Override
        public FrBuildModelParam createFromParcel(Parcel in) {
            return new FrBuildModelParam(in);
        }

        @Override
        public FrBuildModelParam[] newArray(int size) {
            return new FrBuildModelParam[size];
        }
    };
}
