/*
 * Carries a face count and an optional rectangle and landmark record across a binder boundary to a
 * listener. It is built like the compare listener: Stub on the receiving side, Proxy on the
 * sending side, and asInterface choosing between the local object and a Proxy. The record is
 * nullable, so Proxy writes a marker int before it, and onTransact reads that marker to decide
 * whether to build the object or pass null.
 */
package com.hikvision.smarteyes.aidl;

import com.hikvision.smarteyes.smartdev.android.FACE_RECT_KEYLANDMARK_DATA;

/**
 * Face rects found by the remote face service (AIDL callback).
 */
public interface IFaceRectListener extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.hikvision.smarteyes.aidl.IFaceRectListener {
        /**
         * This listener uses the same transaction code as the compare listener, so this token
         * check is what keeps a parcel meant for one from being read as the other.
         */
        private static final java.lang.String DESCRIPTOR = "com.hikvision.smarteyes.aidl.IFaceRectListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hikvision.smarteyes.aidl.IFaceRectListener interface,
         * generating a proxy if needed.
         */
        public static com.hikvision.smarteyes.aidl.IFaceRectListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local Stub when the binder is in this process; otherwise a Proxy
            // marshals each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hikvision.smarteyes.aidl.IFaceRectListener))) {
                return ((com.hikvision.smarteyes.aidl.IFaceRectListener) iin);
            }
            return new com.hikvision.smarteyes.aidl.IFaceRectListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_faceRectCall: {
                    // Throws SecurityException when the parcel's token does not match this
                    // descriptor.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    FACE_RECT_KEYLANDMARK_DATA _arg1;
                    // A marker of 0 means null was sent; any other value means
                    // FACE_RECT_KEYLANDMARK_DATA.CREATOR reads the object's fields that follow.
                    if ((0 != data.readInt())) {
                        _arg1 = FACE_RECT_KEYLANDMARK_DATA.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.faceRectCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.hikvision.smarteyes.aidl.IFaceRectListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void faceRectCall(int faceNum, FACE_RECT_KEYLANDMARK_DATA rectKeyData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(faceNum);
                    // Writes 1 followed by the object's own fields, or just 0 for null; faceNum
                    // goes first, so the reader takes it first.
                    if ((rectKeyData != null)) {
                        _data.writeInt(1);
                        rectKeyData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so the caller waits for faceRectCall to
                    // finish on the other side.
                    mRemote.transact(Stub.TRANSACTION_faceRectCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Same value as the compare listener's code; the descriptors tell the two apart.
         */
        static final int TRANSACTION_faceRectCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * rectKeyData may be null, and the receiver then gets null.
     */
    public void faceRectCall(int faceNum, FACE_RECT_KEYLANDMARK_DATA rectKeyData) throws android.os.RemoteException;
}
