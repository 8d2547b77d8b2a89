/*
 * Wraps one Recognition.FACE_MODEL_LIB_DATA as a Parcelable so it can be passed through a Parcel.
 * writeToParcel, the Parcel constructor (reached through CREATOR) and readFromParcel each move
 * only that single nested parcelable.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrFaceModelLibDownloadParam implements Parcelable {
    private Recognition.FACE_MODEL_LIB_DATA lib_data;

    public FrFaceModelLibDownloadParam() {

    }

    public FrFaceModelLibDownloadParam(Recognition.FACE_MODEL_LIB_DATA lib_data) {
        this.lib_data = lib_data;
    }

    public Recognition.FACE_MODEL_LIB_DATA getLib_data() {
        return lib_data;
    }

    public void setLib_data(Recognition.FACE_MODEL_LIB_DATA lib_data) {
        this.lib_data = lib_data;
    }

    protected FrFaceModelLibDownloadParam(Parcel in) {
        // readParcelable needs the nested type's class loader to rebuild the object. A null
        // written by writeToParcel comes back as null.
        lib_data = in.readParcelable(Recognition.FACE_MODEL_LIB_DATA.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lib_data, flags);
    }

    /**
     * Fills an existing instance in place with the same read as the Parcel constructor, so both
     * must stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        lib_data = in.readParcelable(Recognition.FACE_MODEL_LIB_DATA.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FrFaceModelLibDownloadParam> CREATOR = new Creator<FrFaceModelLibDownloadParam>() {
        @Override
        public FrFaceModelLibDownloadParam createFromParcel(Parcel in) {
            return new FrFaceModelLibDownloadParam(in);
        }

        @Override
        public FrFaceModelLibDownloadParam[] newArray(int size) {
            return new FrFaceModelLibDownloadParam[size];
        }
    };
}
