// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk, not served): an SDK that reaches no device, so
// login fails with NET_DVR_NETWORK_FAIL_CONNECT and calls on a user id fail with NET_DVR_USERNOTEXIST.
package com.hikvision.netsdk;

import android.util.Log;

public class HCNetSDK {

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_NOINIT = 3;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_USERNOTEXIST = 47;

    private static final String TAG = "HCNetSDK";
    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialized;
    private int lastError = NET_DVR_NOERROR;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        lastError = NET_DVR_NOERROR;
        return true;
    }

    public synchronized boolean NET_DVR_Cleanup() {
        if (!initialized) {
            lastError = NET_DVR_NOINIT;
            return false;
        }
        initialized = false;
        lastError = NET_DVR_NOERROR;
        return true;
    }

    /** -1: no device answers. */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
                                              NET_DVR_DEVICEINFO_V30 deviceInfo) {
        // Unlike the real SDK, no connection to ip:port is attempted and deviceInfo stays
        // unfilled: login always returns -1, with error 7, or 3 before NET_DVR_Init.
        lastError = initialized ? NET_DVR_NETWORK_FAIL_CONNECT : NET_DVR_NOINIT;
        Log.w(TAG, "login " + ip + ":" + port + " failed, error " + lastError);
        return -1;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        lastError = initialized ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT;
        return false;
    }

    public synchronized boolean NET_DVR_RebootDVR(int userId) {
        lastError = initialized ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT;
        return false;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }
}
