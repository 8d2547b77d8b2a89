/*
 * Writes info messages to logcat, all under one fixed tag.
 */
package com.hikvision.smarteyes.utils;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
