// Stand-in for the Hikvision DMB system API (com.hikvision.dmb, not served): the swipe-card callback (AIDL shape).
package com.hikvision.dmb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SwingCardCallback extends IInterface {

    /** card: "prefix:decimal card number". */
    void getInfo(String card) throws RemoteException;

    abstract class Stub extends Binder implements SwingCardCallback {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
