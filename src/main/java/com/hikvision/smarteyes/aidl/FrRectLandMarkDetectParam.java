/*
 * Carries seven int fields and one FACE_RECT_KEYLANDMARK_DATA through a Parcel for face rectangle
 * and landmark detection calls. writeToParcel writes the seven ints and then the nested
 * parcelable. The Parcel constructor (used by CREATOR) and readFromParcel read them back in
 * exactly that order. Any field that is added or reordered must be changed in all three places
 * together.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.FACE_RECT_KEYLANDMARK_DATA;

public class FrRectLandMarkDetectParam implements Parcelable {
    private int handleId;
    private int nTypeYUV;
    private int id;
    private int nLen;
    private int nWidth;
    private int nHeight;
    private int nRotation;
    private FACE_RECT_KEYLANDMARK_DATA rect_landmark_data;

    public FrRectLandMarkDetectParam() {

    }

    /**
     * The argument order puts id before nTypeYUV, but the parcel order puts nTypeYUV before id.
     * Callers must follow this signature, not the wire order.
     */
    public FrRectLandMarkDetectParam(int handleId, int id, int nTypeYUV, int nLen, int nWidth, int nHeight, int nRotation, FACE_RECT_KEYLANDMARK_DATA rect_landmark_data) {
        this.handleId = handleId;
        this.nTypeYUV = nTypeYUV;
        this.id = id;
        this.nLen = nLen;
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        this.nRotation = nRotation;
        this.rect_landmark_data = rect_landmark_data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public FACE_RECT_KEYLANDMARK_DATA getRect_landmark_data() {
        return rect_landmark_data;
    }

    public void setRect_landmark_data(FACE_RECT_KEYLANDMARK_DATA rect_landmark_data) {
        this.rect_landmark_data = rect_landmark_data;
    }

    /**
     * Reads the wire layout in this order: handleId, nTypeYUV, id, nLen, nWidth, nHeight,
     * nRotation, then the nested parcelable. Reading out of order would silently swap values,
     * because every int looks alike on the wire.
     */
    protected FrRectLandMarkDetectParam(Parcel in) {
        handleId = in.readInt();
        nTypeYUV = in.readInt();
        id = in.readInt();
        nLen = in.readInt();
        nWidth = in.readInt();
        nHeight = in.readInt();
        nRotation = in.readInt();
        rect_landmark_data = in.readParcelable(FACE_RECT_KEYLANDMARK_DATA.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(handleId);
        dest.writeInt(nTypeYUV);
        dest.writeInt(id);
        dest.writeInt(nLen);
        dest.writeInt(nWidth);
        dest.writeInt(nHeight);
        dest.writeInt(nRotation);
        // Written last, so the reader reaches it after exactly seven ints. A null value is stored
        // as a null marker and read back as null.
        dest.writeParcelable(rect_landmark_data, flags);
    }

    /**
     * Performs the same reads as the Parcel constructor, but into this existing object,
     * overwriting every field.
     */
    public void readFromParcel(Parcel in) {
        handleId = in.readInt();
        nTypeYUV = in.readInt();
        id = in.readInt();
        nLen = in.readInt();
        nWidth = in.readInt();
        nHeight = in.readInt();
        nRotation = in.readInt();
        rect_landmark_data = in.readParcelable(FACE_RECT_KEYLANDMARK_DATA.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero signals that the contents hold no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<FrRectLandMarkDetectParam> CREATOR = new Creator<FrRectLandMarkDetectParam>() {
        @Override
        public FrRectLandMarkDetectParam createFromParcel(Parcel in) {
            return new FrRectLandMarkDetectParam(in);
        }

        @Override
        public FrRectLandMarkDetectParam[] newArray(int size) {
            return new FrRectLandMarkDetectParam[size];
        }
    };

    @Override
    public String toString() {
        // Prints all eight fields. The nested object appears through its own toString, or as
        // "null" when it is unset.
        return "FrRectLandMarkDetectParam{" +
                "handleId=" + handleId +
                ", nTypeYUV=" + nTypeYUV +
                ", id=" + id +
                ", nLen=" + nLen +
                ", nWidth=" + nWidth +
                ", nHeight=" + nHeight +
                ", nRotation=" + nRotation +
                ", rect_landmark_data=" + rect_landmark_data +
                '}';
    }
}
