/*
 * Wraps a single handle id as a Parcelable so it can cross a Binder call; every parcel method here
 * moves just that one int.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DestroyHandleParam implements Parcelable {
    public DestroyHandleParam() {
    }

    public DestroyHandleParam(int handleId) {
        this.handleId = handleId;
    }

    private int handleId;

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(handleId);
    }


    /**
     * Protected, so code outside the package gets instances from CREATOR or the public
     * constructors. It reads back the one int that writeToParcel wrote.
     */
    protected DestroyHandleParam(Parcel parcel) {
        handleId = parcel.readInt();
    }


    /**
     * Overwrites handleId in place, as AIDL does for out or inout parameters, using the same
     * single read as the Parcel constructor.
     */
    public void readFromParcel(Parcel dest) {
        this.handleId = dest.readInt();
    }

    public static final Parcelable.Creator<DestroyHandleParam> CREATOR = new Parcelable.Creator<DestroyHandleParam>() {
        @Override
        public DestroyHandleParam createFromParcel(Parcel in) {
            return new DestroyHandleParam(in);
        }

        @Override
        public DestroyHandleParam[] newArray(int size) {
            return new DestroyHandleParam[size];
        }
    };
}
