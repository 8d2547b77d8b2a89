// Stand-in for the Hikvision DMB system API (com.hikvision.dmb.capability, not served): the device's
// capabilities as "1"/"0" — face recognition on Android (camera) only; no smart board, night vision,
// ID-card reader or gate.
package com.hikvision.dmb.capability;

public class InfoCapabilityApi {

    public static String isSupportAndroidFace() {
        return "1";
    }

    public static String isSupportHisiFace() {
        return "0";
    }

    public static String isSupportDarkFace() {
        return "0";
    }

    public static String isSupportIdentityCard() {
        return "0";
    }

    public static String isSupportEntrance() {
        return "0";
    }
}
