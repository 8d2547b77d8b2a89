/*
 * Pairs a handle id with a Recognition.FACE_COMPARE_RESULT object as a Parcelable. The int goes
 * first, then the nested object through writeParcelable, and both readers take them back in that
 * order. A null result round-trips as null.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrFaceCompare2Param implements Parcelable {
    private int handleId;
    private Recognition.FACE_COMPARE_RESULT result;

    public FrFaceCompare2Param() {
    }

    public FrFaceCompare2Param(int handleId, Recognition.FACE_COMPARE_RESULT result) {
        this.handleId = handleId;
        this.result = result;
    }

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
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
        // Forwards flags so the nested object is written in the same context as this one.
        dest.writeParcelable(this.result, flags);
    }

    protected FrFaceCompare2Param(Parcel in) {
        this.handleId = in.readInt();
        this.result = in.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    /**
     * Lets an existing instance be refilled, as AIDL does for out or inout parameters. result
     * becomes a new object built from the parcel, or null.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
        this.result = dest.readParcelable(Recognition.FACE_COMPARE_RESULT.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrFaceCompare2Param> CREATOR = new Parcelable.Creator<FrFaceCompare2Param>() {
        @Override
        public FrFaceCompare2Param createFromParcel(Parcel in) {
            return new FrFaceCompare2Param(in);
        }

        @Override
        public FrFaceCompare2Param[] newArray(int size) {
            return new FrFaceCompare2Param[size];
        }
    };
}
