/*
 * Wraps one byte array as a Parcelable so raw bytes can pass through binder; the parcel holds only
 * the length-prefixed array.
 */
package com.hikvision.smarteyes.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw bytes for SendBytes, sent as one byte array.
 */
public class SendBytesParam implements Parcelable {
    private byte[] bytes;

    public SendBytesParam() {
    }

    protected SendBytesParam(Parcel in) {
        // Reads the array in writeToParcel's form; an array written as null comes back as null.
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendBytesParam> CREATOR = new Creator<SendBytesParam>() {
        @Override
        public SendBytesParam createFromParcel(Parcel in) {
            return new SendBytesParam(in);
        }

        @Override
        public SendBytesParam[] newArray(int size) {
            return new SendBytesParam[size];
        }
    };
}
