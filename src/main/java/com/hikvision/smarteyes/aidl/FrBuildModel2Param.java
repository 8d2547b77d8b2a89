/*
 * Packs a handle id, a rect index and a Recognition.FACE_MODEL_DATA object into a Parcelable for a
 * Binder call. The two ints go first and the nested object last. It is written with
 * writeParcelable and read with readParcelable, so its class name travels with it and a null
 * outData comes back as null. The Parcel constructor and readFromParcel share that order, and
 * readFromParcel lets an existing instance be refilled for AIDL out or inout use.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrBuildModel2Param implements Parcelable{
    private int handleId;
    private int rectIndex;
    private Recognition.FACE_MODEL_DATA outData;

    public FrBuildModel2Param() {
    }

    public FrBuildModel2Param(int handleId, int rectIndex, Recognition.FACE_MODEL_DATA outData) {
        this.handleId = handleId;
        this.rectIndex = rectIndex;
        this.outData = outData;
    }

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public int getRectIndex() {
        return rectIndex;
    }

    public void setRectIndex(int rectIndex) {
        this.rectIndex = rectIndex;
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
        dest.writeInt(this.rectIndex);
        // Passes the caller's flags through, so the nested object is written in the same context
        // as this one, such as a return-value write.
        dest.writeParcelable(this.outData, flags);
    }

    protected FrBuildModel2Param(Parcel in) {
        this.handleId = in.readInt();
        this.rectIndex = in.readInt();
        // The class loader of FACE_MODEL_DATA resolves the class name that writeParcelable stored.
        // If the loader cannot see that class, the read fails.
        this.outData = in.readParcelable(Recognition.FACE_MODEL_DATA.class.getClassLoader());
    }

    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.rectIndex = dest.readInt();
        this.outData = dest.readParcelable(Recognition.FACE_MODEL_DATA.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrBuildModel2Param> CREATOR = new Parcelable.Creator<FrBuildModel2Param>() {
        @Override
        public FrBuildModel2Param createFromParcel(Parcel in) {
            return new FrBuildModel2Param(in);
        }

        @Override
        public FrBuildModel2Param[] newArray(int size) {
            return new FrBuildModel2Param[size];
        }
    };
}
