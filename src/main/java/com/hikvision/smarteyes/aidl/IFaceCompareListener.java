/*
 * Carries one face-compare result across a binder boundary to a listener. The receiving side
 * extends Stub and implements faceCompareCall, while the sending side gets an object from
 * asInterface and calls it. In another process, that object is a Proxy: it writes the interface
 * token, four ints and a float into a Parcel. Stub.onTransact checks the token and reads the
 * values back in the same order before calling the implementation, so both sides must keep that
 * order.
 */
package com.hikvision.smarteyes.aidl;

/**
 * Compare results of the remote face service (AIDL callback).
 */
public interface IFaceCompareListener extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.hikvision.smarteyes.aidl.IFaceCompareListener {
        /**
         * Proxy writes this token and Stub checks it, so both ends must use the same string or the
         * call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.hikvision.smarteyes.aidl.IFaceCompareListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hikvision.smarteyes.aidl.IFaceCompareListener interface,
         * generating a proxy if needed.
         */
        public static com.hikvision.smarteyes.aidl.IFaceCompareListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself only when the binder lives in this
            // process, so local callers skip marshalling; otherwise a Proxy wraps the remote
            // binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hikvision.smarteyes.aidl.IFaceCompareListener))) {
                return ((com.hikvision.smarteyes.aidl.IFaceCompareListener) iin);
            }
            return new com.hikvision.smarteyes.aidl.IFaceCompareListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with the token so the binder's
                // interface can be identified.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_faceCompareCall: {
                    // Throws SecurityException when the parcel's token is not this interface's
                    // descriptor.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    float _arg4;
                    _arg4 = data.readFloat();
                    this.faceCompareCall(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // Writes the no-exception header that the caller's readException expects at
                    // the start of the reply.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.hikvision.smarteyes.aidl.IFaceCompareListener {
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
            public void faceCompareCall(int type, int frcResult, int fasResult, int faceId, float frcScore) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(frcResult);
                    _data.writeInt(fasResult);
                    _data.writeInt(faceId);
                    _data.writeFloat(frcScore);
                    // Flags 0 make the call synchronous: the caller blocks until faceCompareCall
                    // has returned on the other side.
                    mRemote.transact(Stub.TRANSACTION_faceCompareCall, _data, _reply, 0);
                    // Rethrows, on the caller's side, an exception that the other side wrote into
                    // the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a shared pool and are handed back in finally, also
                    // when transact throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Code of the only method; INTERFACE_TRANSACTION lies outside the range starting at
         * FIRST_CALL_TRANSACTION, so the two never clash.
         */
        static final int TRANSACTION_faceCompareCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * The arguments travel in parameter order, and onTransact reads them back in that same order.
     */
    public void faceCompareCall(int type, int frcResult, int fasResult, int faceId, float frcScore) throws android.os.RemoteException;
}
