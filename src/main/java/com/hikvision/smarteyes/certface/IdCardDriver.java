package com.hikvision.smarteyes.certface;

import android.content.Context;
import android.util.Log;

/**
 * The USB ID card reader's native driver (libmxidcard). Without the driver library no reader is
 * found.
 */
public class IdCardDriver {
    private static final String TAG = "IdCardDriver";
    private static IdCardDriver instance;
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("mxidcard");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "card reader driver not available: " + e.getMessage());
        }
    }

    public static synchronized IdCardDriver getInstance(Context context) {
        if (instance == null) {
            instance = new IdCardDriver();
        }
        return instance;
    }

    /**
     * Number of connected readers.
     */
    public int mxGetDevNum() {
        return loaded ? nativeGetDevNum() : 0;
    }

    /**
     * Reads the card on the reader into info (2304 bytes): 0 or 1 read, 128 no card, -100 error.
     */
    public int mxReadCardFullInfo(byte[] info) {
        return loaded ? nativeReadCardFullInfo(info) : -100;
    }

    private native int nativeGetDevNum();

    private native int nativeReadCardFullInfo(byte[] info);
}
