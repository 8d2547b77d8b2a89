/*
 * Wraps one Recognition.FACE_COMPARE_CONFIG object as a Parcelable. The whole parcel is that
 * object, written by writeParcelable and read back by readParcelable using its own class loader.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.smarteyes.smartdev.android.Recognition;

public class FrFaceConfigParam implements Parcelable {
    private Recognition.FACE_COMPARE_CONFIG recognition_config;

    public FrFaceConfigParam() {
    }

    public FrFaceConfigParam(Recognition.FACE_COMPARE_CONFIG recognition_config) {
        this.recognition_config = recognition_config;
    }

    public Recognition.FACE_COMPARE_CONFIG getRecognition_config() {
        return recognition_config;
    }

    public void setRecognition_config(Recognition.FACE_COMPARE_CONFIG recognition_config) {
        this.recognition_config = recognition_config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's data. A null
        // recognition_config is written as a null marker, so readers get null back.
        dest.writeParcelable(this.recognition_config, flags);
    }

    protected FrFaceConfigParam(Parcel in) {
        this.recognition_config = in.readParcelable(Recognition.FACE_COMPARE_CONFIG.class.getClassLoader());
    }

    /**
     * Refills this instance, as AIDL does for out or inout parameters. The config is replaced by a
     * newly created object rather than updated in place.
     */
    public void readFromParcel(Parcel dest) {
        this.recognition_config = dest.readParcelable(Recognition.FACE_COMPARE_CONFIG.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrFaceConfigParam> CREATOR = new Parcelable.Creator<FrFaceConfigParam>() {
        @Override
        public FrFaceConfigParam createFromParcel(Parcel in) {
            return new FrFaceConfigParam(in);
        }

        @Override
        public FrFaceConfigParam[] newArray(int size) {
            return new FrFaceConfigParam[size];
        }
    };
}
