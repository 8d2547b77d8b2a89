package com.welnoto.classcard.util;

import android.util.Log;

/**
 * The app's log: errors, information and notices (things that failed but are retried or skipped).
 */
public class SyslogUtil {
    private static final String TAG = "ClassCard";

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logN(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
