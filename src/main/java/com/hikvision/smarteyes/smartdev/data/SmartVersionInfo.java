package com.hikvision.smarteyes.smartdev.data;

/**
 * Content of the SDK version file: the version and the Base64 face library key.
 */
public class SmartVersionInfo {
    private String sdkVersion;
    private String sdkPw;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSdkPw() {
        return sdkPw;
    }
}
