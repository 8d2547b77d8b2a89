/*
 * Carries a handle id, a model path string and a thread count across a Binder call as a
 * Parcelable. writeToParcel, the Parcel constructor and readFromParcel all use the same order
 * (int, string, int), so a value written by one is read back by the others field for field. A null
 * modelPath is written as a null string and read back as null.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateHandleParam implements Parcelable {

    private int hanleId;
    private String modelPath;
    private int threadNum;

    public CreateHandleParam(int hanleId, String modelPath, int threadNum) {
        this.hanleId = hanleId;
        this.modelPath = modelPath;
        this.threadNum = threadNum;
    }

    public int getHanleId() {
        return hanleId;
    }

    public void setHanleId(int hanleId) {
        this.hanleId = hanleId;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public and called by CREATOR. It must read in exactly the order writeToParcel writes, or
     * every later field picks up the wrong bytes.
     */
    public CreateHandleParam(Parcel in) {
        this.hanleId = in.readInt();
        this.modelPath = in.readString();
        this.threadNum = in.readInt();
    }

    public CreateHandleParam() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hanleId);
        parcel.writeString(modelPath);
        parcel.writeInt(threadNum);
    }

    /**
     * Refills this existing object in place instead of building a new one, as AIDL does for out or
     * inout parameters. It repeats the constructor's read order, so change both together.
     */
    public void readFromParcel(Parcel dest) {
        this.hanleId = dest.readInt();
        this.modelPath = dest.readString();
        this.threadNum = dest.readInt();
    }

    public static final Creator<CreateHandleParam> CREATOR = new Creator<CreateHandleParam>() {

        @Override
        public CreateHandleParam createFromParcel(Parcel parcel) {
            return new CreateHandleParam(parcel);
        }

        @Override
        public CreateHandleParam[] newArray(int i) {
            return new CreateHandleParam[i];
        }
    };
}
