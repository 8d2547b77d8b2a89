package com.hikvision.smarteyes.common.hcnet;

import com.sun.jna.Native;

/**
 * Loads the device network SDK library once, on first use.
 */
public class HCNetSDKJNAInstance {
    private static HCNetSDKByJNA instance;

    public static synchronized HCNetSDKByJNA getInstance() {
        if (instance == null) {
            instance = Native.load("hcnetsdk", HCNetSDKByJNA.class);
        }
        return instance;
    }
}
