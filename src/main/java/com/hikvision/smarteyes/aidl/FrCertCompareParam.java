/*
 * Carries a handle id, six ints about an image buffer and a Recognition.FACE_COMPARE_RESULT object
 * across a Binder call as a Parcelable. The layout is fixed: handleId, nTypeYUV, byYUV, nLen,
 * nWidth, nHeight and nRotation as ints, then result through writeParcelable. writeToParcel, the
 * Parcel constructor and readFromParcel must all agree on that order. A null result is written as
 * a null marker and read back as null.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrCertCompareParam implements Parcelable {
    private int handleId;
    private int nTypeYUV;
    private int byYUV;
    private int nLen;
    private int nWidth;
    private int nHeight;
    private int nRotation;
    private Recognition.FACE_COMPARE_RESULT result;

    public FrCertCompareParam() {
    }

    /**
     * Takes byYUV before nTypeYUV, the reverse of the field and parcel order. For example,
     * arguments (1, 7, 3, ...) set byYUV to 7 and nTypeYUV to 3, and writeToParcel still writes 3
     * before 7.
     */
    public FrCertCompareParam(int handleId, int byYUV, int nTypeYUV, int nLen, int nWidth, int nHeight, int nRotation, Recognition.FACE_COMPARE_RESULT result) {
        this.handleId = handleId;
        this.nTypeYUV = nTypeYUV;
        this.byYUV = byYUV;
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
        dest.writeInt(this.byYUV);
        dest.writeInt(this.nLen);
        dest.writeInt(this.nWidth);
        dest.writeInt(this.nHeight);
        dest.writeInt(this.nRotation);
        // The nested result goes last, with the caller's flags, so its bytes follow the seven
        // ints.
        dest.writeParcelable(this.result, flags);
    }

    protected FrCertCompareParam(Parcel in) {
        this.handleId = in.readInt();
        this.nTypeYUV = in.readInt();
        this.byYUV = in.readInt();
        this.nLen = in.readInt();
        this.nWidth = in.readInt();
        this.nHeight = in.readInt();
        this.nRotation = in.readInt();
        // The FACE_COMPARE_RESULT class loader resolves the class name that writeParcelable put
        // into the parcel.
        this.result = in.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    /**
     * Refills this object in place for AIDL out or inout use, in the constructor's read order.
     * result is replaced by a newly created object, or by null, rather than updated field by
     * field.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.nTypeYUV = dest.readInt();
        this.byYUV = dest.readInt();
        this.nLen = dest.readInt();
        this.nWidth = dest.readInt();
        this.nHeight = dest.readInt();
        this.nRotation = dest.readInt();
        this.result = dest.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrCertCompareParam> CREATOR = new Parcelable.Creator<FrCertCompareParam>() {
        @Override
        public FrCertCompareParam createFromParcel(Parcel in) {
            return new FrCertCompareParam(in);
        }

        @Override
        public FrCertCompareParam[] newArray(int size) {
            return new FrCertCompareParam[size];
        }
    };
}
