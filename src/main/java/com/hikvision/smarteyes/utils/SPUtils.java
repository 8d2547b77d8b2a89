/*
 * Wraps the app-wide preferences file for string reads and writes. Each change is written with
 * commit, which is synchronous, so it is stored when the call returns.
 */
package com.hikvision.smarteyes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SDK's preferences file "smartfacesp".
 */
public class SPUtils {
    private SharedPreferences sp;

    public SPUtils(Context context) {
        // Uses the application context so that the holder does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences("smartfacesp", Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public boolean contain(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    public void release() {
        // After release, every other method throws NullPointerException, so the instance must not
        // be used again.
        sp = null;
    }
}
