/*
 * Declares the binder contract for a remote face-processing service and implements both ends of
 * its wire protocol: the abstract Stub, which a service subclasses to receive calls, and the
 * private Proxy, which asInterface hands to a client to send them. A client call is marshalled by
 * Proxy into a Parcel that starts with the interface token and carries a per-method transaction
 * code. The call is sent synchronously through the remote IBinder, decoded by Stub.onTransact and
 * dispatched to the service's implementation. Its int result, plus the updated parameter object
 * for the three inout methods, travels back in the reply Parcel. Both sides must write and read
 * fields in the same order and agree on the transaction codes, so changing a method list or an
 * argument order means changing Stub, Proxy and the peer process together.
 */
package com.hikvision.smarteyes.aidl;

import android.os.ParcelFileDescriptor;

/**
 * Binder interface of the remote face algorithm service, in the form the AIDL tool generates.
 * Frames go through shared memory (set*ParcelFileDescriptor); FrRectLandMarkDetect and the
 * FrBuildModel calls fill their parameter (inout).
 */
public interface FaceRemoteInterface extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.hikvision.smarteyes.aidl.FaceRemoteInterface {
        /**
         * Interface token: every Proxy call writes it first, and enforceInterface checks it at the
         * start of each Stub case. queryLocalInterface is also keyed on it, so it must equal the
         * string the peer process uses, or every call fails the token check.
         */
        private static final java.lang.String DESCRIPTOR = "com.hikvision.smarteyes.aidl.FaceRemoteInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface find it through
            // queryLocalInterface when caller and service share a process, so those calls skip
            // Parcels entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hikvision.smarteyes.aidl.FaceRemoteInterface interface,
         * generating a proxy if needed.
         */
        public static com.hikvision.smarteyes.aidl.FaceRemoteInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy wrapped around nothing, so callers
            // must null-check the result.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only when obj is a Binder in this
            // process registered under this descriptor; for a binder from another process it
            // returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: calls go straight to the implementation. Parcelable arguments are
            // therefore passed by reference, and inout parameters are changed by the
            // implementation itself rather than copied back from a reply.
            if (((iin != null) && (iin instanceof com.hikvision.smarteyes.aidl.FaceRemoteInterface))) {
                return ((com.hikvision.smarteyes.aidl.FaceRemoteInterface) iin);
            }
            // Cross-process case: each call builds a fresh Proxy, and every such Proxy wraps the
            // same remote binder.
            return new com.hikvision.smarteyes.aidl.FaceRemoteInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub itself is the Binder that gets handed to clients, so its identity is the
            // service's binder identity.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Dispatches on the code Proxy chose. Each case checks the token, reads the arguments
            // in exactly the order the matching Proxy method wrote them, and calls the abstract
            // method on this. It then writes the exception header followed by the int result, and
            // returns true to mark the transaction as handled.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query; this case runs no token check,
                    // because the query carries no token.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_CreateHandle: {
                    // Throws SecurityException when the leading token is not DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(descriptor);
                    CreateHandleParam _arg0;
                    // Presence flag from Proxy: a non-zero value means a Parcelable follows; zero
                    // means the caller passed null, and the implementation then receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = CreateHandleParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.CreateHandle(_arg0);
                    // Written before the result so that Proxy's readException consumes this header
                    // first. If the implementation throws a RuntimeException, these writes are
                    // skipped and the Binder framework writes the exception into the reply
                    // instead.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_DestroyHandle: {
                    data.enforceInterface(descriptor);
                    DestroyHandleParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DestroyHandleParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.DestroyHandle(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrRectLandMarkDetect: {
                    data.enforceInterface(descriptor);
                    FrRectLandMarkDetectParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrRectLandMarkDetectParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // inout handling starts here. After the call, the same object, possibly
                    // changed by the implementation, is written back behind its own presence flag,
                    // and Proxy copies it into the caller's instance.
                    int _result = this.FrRectLandMarkDetect(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value, which some Parcelable types use to
                        // release resources once written.
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        // A null argument produces flag 0, so on the client side Proxy skips
                        // readFromParcel and never touches its null parameter.
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_FrBuildModel: {
                    data.enforceInterface(descriptor);
                    FrBuildModelParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrBuildModelParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Same inout reply layout as FrRectLandMarkDetect: the result int, then the
                    // flag, then the updated parameter.
                    int _result = this.FrBuildModel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_FrBuildModel2: {
                    data.enforceInterface(descriptor);
                    FrBuildModel2Param _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrBuildModel2Param.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Third and last inout case; every other case replies with at most the int
                    // result.
                    int _result = this.FrBuildModel2(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_FrFaceModelLibDownload: {
                    data.enforceInterface(descriptor);
                    ParcelFileDescriptor _arg0;
                    if ((0 != data.readInt())) {
                        // Unparcelling yields a file descriptor valid in this process, and closing
                        // it is left to the implementation.
                        _arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // len follows the descriptor because Proxy writes the flag, the descriptor,
                    // then len. Reading them in any other order would shift every later field.
                    _arg1 = data.readInt();
                    int _result = this.FrFaceModelLibDownload(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrFaceConfig: {
                    data.enforceInterface(descriptor);
                    FrFaceConfigParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrFaceConfigParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Plain in parameter: unlike the inout cases, only the result is written back,
                    // so changes the implementation makes to _arg0 never reach the caller.
                    int _result = this.FrFaceConfig(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrFaceCompare: {
                    data.enforceInterface(descriptor);
                    FrFaceCompareParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrFaceCompareParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // In-only like FrFaceConfig; the reply carries the exception header and one
                    // int.
                    int _result = this.FrFaceCompare(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrFaceCompare2: {
                    data.enforceInterface(descriptor);
                    FrFaceCompare2Param _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrFaceCompare2Param.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.FrFaceCompare2(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrCertBuildModel: {
                    data.enforceInterface(descriptor);
                    FrCertBuildModelParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrCertBuildModelParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // In-only as well; the parameter object is not returned to the caller.
                    int _result = this.FrCertBuildModel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_FrCertCompare: {
                    data.enforceInterface(descriptor);
                    FrCertCompareParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = FrCertCompareParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.FrCertCompare(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_SendBytes: {
                    data.enforceInterface(descriptor);
                    SendBytesParam _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SendBytesParam.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // In-only; the reply carries just the status int.
                    int _result = this.SendBytes(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_RegisterListener: {
                    data.enforceInterface(descriptor);
                    com.hikvision.smarteyes.aidl.IFaceCompareListener _arg0;
                    // The listener arrives as a binder reference, not a copy. Wrapping it with
                    // asInterface lets the implementation call back into the process that
                    // registered it.
                    _arg0 = com.hikvision.smarteyes.aidl.IFaceCompareListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.RegisterListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_UnRegisterListener: {
                    data.enforceInterface(descriptor);
                    com.hikvision.smarteyes.aidl.IFaceCompareListener _arg0;
                    // Within one process, the IBinder read here for a given client listener is the
                    // same object on each call. An implementation can therefore match this against
                    // an earlier registration by comparing asBinder() values.
                    _arg0 = com.hikvision.smarteyes.aidl.IFaceCompareListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.UnRegisterListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_RegisterFaceRectListener: {
                    data.enforceInterface(descriptor);
                    com.hikvision.smarteyes.aidl.IFaceRectListener _arg0;
                    // Same binder-reference handling as RegisterListener, for the rectangle
                    // listener type.
                    _arg0 = com.hikvision.smarteyes.aidl.IFaceRectListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.RegisterFaceRectListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_UnRegisterFaceRectListener: {
                    data.enforceInterface(descriptor);
                    com.hikvision.smarteyes.aidl.IFaceRectListener _arg0;
                    _arg0 = com.hikvision.smarteyes.aidl.IFaceRectListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.UnRegisterFaceRectListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_GetHandleID: {
                    data.enforceInterface(descriptor);
                    // No arguments beyond the token; the reply holds only the exception header and
                    // the int.
                    int _result = this.GetHandleID();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_GetHandleIDState: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // A plain int argument is read with no presence flag, because primitives
                    // cannot be null.
                    _arg0 = data.readInt();
                    int _result = this.GetHandleIDState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPicParcelFileDescriptor: {
                    data.enforceInterface(descriptor);
                    ParcelFileDescriptor _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    // void method: only the exception header goes back, so Proxy reads nothing
                    // after readException.
                    this.setPicParcelFileDescriptor(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCertParcelFileDescriptor: {
                    data.enforceInterface(descriptor);
                    ParcelFileDescriptor _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    // Same layout as setPicParcelFileDescriptor: flag, optional descriptor, len,
                    // and a header-only reply.
                    this.setCertParcelFileDescriptor(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles framework codes
                    // such as dump and returns false for anything else. A code above
                    // TRANSACTION_setCertParcelFileDescriptor is therefore never dispatched to an
                    // interface method.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that turns each interface call into one transaction on
         * mRemote. It holds no per-call state: each method obtains its own pair of Parcels.
         */
        private static class Proxy implements com.hikvision.smarteyes.aidl.FaceRemoteInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so callers that need binder
                // identity or death notification use this value.
                return mRemote;
            }

            /**
             * Not part of the interface; reports the same token that the stub checks.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int CreateHandle(CreateHandleParam param) throws android.os.RemoteException {
                // Both Parcels come from a shared pool and are returned to it in the finally
                // block, even when transact or readException throws. Neither may be used after
                // recycle.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    // Token first, matching the enforceInterface call that opens each Stub case.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        // Flag 0 writes the argument as an ordinary in value.
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: this thread blocks until the service's
                    // onTransact returns. A dead service surfaces here as DeadObjectException,
                    // which is a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_CreateHandle, _data, _reply, 0);
                    // Rethrows any exception the service side reported, before the result is read.
                    // After writeNoException on the other side, this consumes only the header.
                    _reply.readException();
                    // The int is passed to the caller unchanged; its meaning is set by the
                    // service.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int DestroyHandle(DestroyHandleParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_DestroyHandle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrRectLandMarkDetect(FrRectLandMarkDetectParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same request layout as the in-only calls. The difference is in the reply,
                    // which also carries the parameter back.
                    mRemote.transact(Stub.TRANSACTION_FrRectLandMarkDetect, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    // The stub sends 1 only for the object it decoded from a non-null param, so
                    // readFromParcel is reached only when there is a caller object to fill.
                    if ((0 != _reply.readInt())) {
                        // Overwrites the caller's object in place from the reply, so the caller
                        // reads the service's output from the instance it passed in.
                        // readFromParcel must consume fields in the order writeToParcel writes
                        // them.
                        param.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrBuildModel(FrBuildModelParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrBuildModel, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    // Same write-back as FrRectLandMarkDetect: if param was null, the stub sends
                    // flag 0 and this branch is skipped.
                    if ((0 != _reply.readInt())) {
                        param.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrBuildModel2(FrBuildModel2Param param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrBuildModel2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    // Same write-back rule: the caller's FrBuildModel2Param is updated in place
                    // only when it was sent non-null.
                    if ((0 != _reply.readInt())) {
                        param.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrFaceModelLibDownload(ParcelFileDescriptor fd, int len) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Binder duplicates the descriptor for the receiving process, so the caller's
                    // own fd stays open and remains the caller's to close.
                    if ((fd != null)) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sent after the descriptor, matching the stub's read order. A null fd still
                    // sends len, behind a 0 flag; for example, fd null and len 100 produce the
                    // flag 0 followed by 100.
                    _data.writeInt(len);
                    mRemote.transact(Stub.TRANSACTION_FrFaceModelLibDownload, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrFaceConfig(FrFaceConfigParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrFaceConfig, _data, _reply, 0);
                    _reply.readException();
                    // No write-back: any fields the service changes in param stay in the service's
                    // copy.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrFaceCompare(FrFaceCompareParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrFaceCompare, _data, _reply, 0);
                    _reply.readException();
                    // Result only; the compare parameter is not copied back.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrFaceCompare2(FrFaceCompare2Param param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrFaceCompare2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrCertBuildModel(FrCertBuildModelParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrCertBuildModel, _data, _reply, 0);
                    _reply.readException();
                    // Result only; the model parameter is not copied back, unlike FrBuildModel.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int FrCertCompare(FrCertCompareParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_FrCertCompare, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int SendBytes(SendBytesParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((param != null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_SendBytes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int RegisterListener(com.hikvision.smarteyes.aidl.IFaceCompareListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can call back into this process.
                    // A null listener sends a null binder, and no presence flag is used.
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_RegisterListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int UnRegisterListener(com.hikvision.smarteyes.aidl.IFaceCompareListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same kind of binder reference as RegisterListener for the service
                    // to match against.
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_UnRegisterListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int RegisterFaceRectListener(com.hikvision.smarteyes.aidl.IFaceRectListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same binder-reference encoding, for the rectangle listener.
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_RegisterFaceRectListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int UnRegisterFaceRectListener(com.hikvision.smarteyes.aidl.IFaceRectListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_UnRegisterFaceRectListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int GetHandleID() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; there are no arguments.
                    mRemote.transact(Stub.TRANSACTION_GetHandleID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int GetHandleIDState(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id is written as a bare int, with no flag.
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_GetHandleIDState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPicParcelFileDescriptor(ParcelFileDescriptor fd, int len) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((fd != null)) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(len);
                    // This is still a synchronous round trip even though nothing is returned, so
                    // the caller blocks and learns of service-side exceptions.
                    mRemote.transact(Stub.TRANSACTION_setPicParcelFileDescriptor, _data, _reply, 0);
                    // The reply contains only the exception header, so nothing more is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCertParcelFileDescriptor(ParcelFileDescriptor fd, int len) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((fd != null)) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same encoding as setPicParcelFileDescriptor: flag, optional descriptor, then
                    // len.
                    _data.writeInt(len);
                    mRemote.transact(Stub.TRANSACTION_setCertParcelFileDescriptor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction codes shared by Stub and Proxy. FIRST_CALL_TRANSACTION is 1, so CreateHandle
         * is code 1 and setCertParcelFileDescriptor is 1 + 19 = 20. Client and service must agree
         * on this numbering; inserting a method in the middle shifts every later code and routes
         * calls to the wrong case.
         */
        static final int TRANSACTION_CreateHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_DestroyHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_FrRectLandMarkDetect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_FrBuildModel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_FrBuildModel2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_FrFaceModelLibDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_FrFaceConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_FrFaceCompare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_FrFaceCompare2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_FrCertBuildModel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_FrCertCompare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_SendBytes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_RegisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_UnRegisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_RegisterFaceRectListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_UnRegisterFaceRectListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_GetHandleID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_GetHandleIDState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setPicParcelFileDescriptor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        /**
         * Highest code in use; any larger code falls through to super.onTransact.
         */
        static final int TRANSACTION_setCertParcelFileDescriptor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    }

    /**
     * Implemented by a Stub subclass in the service and by Proxy in clients. RemoteException
     * reports transport failure such as a dead service.
     */
    public int CreateHandle(CreateHandleParam param) throws android.os.RemoteException;

    public int DestroyHandle(DestroyHandleParam param) throws android.os.RemoteException;

    /**
     * inout: through Proxy, param's fields are replaced in place from the reply after the call; in
     * the same process, the implementation's edits land directly.
     */
    public int FrRectLandMarkDetect(FrRectLandMarkDetectParam param) throws android.os.RemoteException;

    public int FrBuildModel(FrBuildModelParam param) throws android.os.RemoteException;

    public int FrBuildModel2(FrBuildModel2Param param) throws android.os.RemoteException;

    /**
     * The descriptor is duplicated for the service, so the caller still closes its own copy; len
     * is sent right after it.
     */
    public int FrFaceModelLibDownload(ParcelFileDescriptor fd, int len) throws android.os.RemoteException;

    /**
     * In-only: changes the service makes to param are not visible to a caller in another process.
     */
    public int FrFaceConfig(FrFaceConfigParam param) throws android.os.RemoteException;

    public int FrFaceCompare(FrFaceCompareParam param) throws android.os.RemoteException;

    public int FrFaceCompare2(FrFaceCompare2Param param) throws android.os.RemoteException;

    public int FrCertBuildModel(FrCertBuildModelParam param) throws android.os.RemoteException;

    public int FrCertCompare(FrCertCompareParam param) throws android.os.RemoteException;

    public int SendBytes(SendBytesParam param) throws android.os.RemoteException;

    /**
     * Carries a binder reference, not a copy of the listener; the service decides what the int
     * result means.
     */
    public int RegisterListener(com.hikvision.smarteyes.aidl.IFaceCompareListener listener) throws android.os.RemoteException;

    public int UnRegisterListener(com.hikvision.smarteyes.aidl.IFaceCompareListener listener) throws android.os.RemoteException;

    public int RegisterFaceRectListener(com.hikvision.smarteyes.aidl.IFaceRectListener listener) throws android.os.RemoteException;

    public int UnRegisterFaceRectListener(com.hikvision.smarteyes.aidl.IFaceRectListener listener) throws android.os.RemoteException;

    /**
     * Takes no argument; the reply carries only an int.
     */
    public int GetHandleID() throws android.os.RemoteException;

    public int GetHandleIDState(int id) throws android.os.RemoteException;

    /**
     * void, yet still a blocking round trip when called through Proxy.
     */
    public void setPicParcelFileDescriptor(ParcelFileDescriptor fd, int len) throws android.os.RemoteException;

    /**
     * Same encoding and blocking behaviour as setPicParcelFileDescriptor, with its own transaction
     * code.
     */
    public void setCertParcelFileDescriptor(ParcelFileDescriptor fd, int len) throws android.os.RemoteException;
}
