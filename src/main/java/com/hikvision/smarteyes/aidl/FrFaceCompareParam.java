/*
 * Carries a handle id, six ints about an image buffer and a Recognition.FACE_COMPARE_RESULT object
 * as a Parcelable. All three parcel methods use the order handleId, nTypeYUV, YUVFd, nLen, nWidth,
 * nHeight, nRotation, then result through writeParcelable, so they must change together. The
 * setters setYUVFd and setByYUV both write the same field.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrFaceCompareParam implements Parcelable {
    private int handleId;
    private int nTypeYUV;
    private int YUVFd;
    private int nLen;
    private int nWidth;
    private int nHeight;
    private int nRotation;
    private Recognition.FACE_COMPARE_RESULT result;

    public FrFaceCompareParam() {
    }

    /**
     * Takes YUVFd before nTypeYUV, the reverse of the field and parcel order. For example,
     * arguments (1, 5, 2, ...) give YUVFd 5 and nTypeYUV 2, and writeToParcel writes 2 before 5.
     */
    public FrFaceCompareParam(int handleId, int YUVFd, int nTypeYUV, int nLen, int nWidth, int nHeight, int nRotation, Recognition.FACE_COMPARE_RESULT result) {
        this.handleId = handleId;
        this.nTypeYUV = nTypeYUV;
        this.YUVFd = YUVFd;
        this.nLen = nLen;
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        this.nRotation = nRotation;
        this.result = result;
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

    /**
     * Returns the int field widened to long; the stored and parcelled value stays an int, and the
     * setters take int.
     */
    public long getYUVFd() {
        return YUVFd;
    }

    public void setYUVFd(int YUVFd) {
        this.YUVFd = YUVFd;
    }

    /**
     * Stores into YUVFd, the same field that setYUVFd sets, so whichever of the two runs last
     * wins.
     */
    public void setByYUV(int byYUV) {
        YUVFd = byYUV;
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

    public Recognition.FACE_COMPARE_RESULT getResult() {
        return result;
    }

    public void setResult(Recognition.FACE_COMPARE_RESULT result) {
        this.result = result;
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
        // result is written last, with the caller's flags, after the seven ints.
        dest.writeParcelable(this.result, flags);
    }

    protected FrFaceCompareParam(Parcel in) {
        this.handleId = in.readInt();
        this.nTypeYUV = in.readInt();
        this.YUVFd = in.readInt();
        this.nLen = in.readInt();
        this.nWidth = in.readInt();
        this.nHeight = in.readInt();
        this.nRotation = in.readInt();
        // The FACE_COMPARE_RESULT class loader resolves the class name that writeParcelable
        // stored.
        this.result = in.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    /**
     * Reads into this existing object for AIDL out or inout use, in the same order as the Parcel
     * constructor. result is replaced, not updated in place.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.nTypeYUV = dest.readInt();
        this.YUVFd = dest.readInt();
        this.nLen = dest.readInt();
        this.nWidth = dest.readInt();
        this.nHeight = dest.readInt();
        this.nRotation = dest.readInt();
        this.result = dest.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    public static final Creator<FrFaceCompareParam> CREATOR = new Creator<FrFaceCompareParam>() {

        @Override
        public FrFaceCompareParam createFromParcel(Parcel in) {
            return new FrFaceCompareParam(in);
        }

        @Override
        public FrFaceCompareParam[] newArray(int size) {
            return new FrFaceCompareParam[size];
        }
    };
}
