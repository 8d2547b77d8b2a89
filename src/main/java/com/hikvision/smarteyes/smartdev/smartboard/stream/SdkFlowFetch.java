package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.util.Log;

import com.hikvision.smarteyes.common.hcnet.HCNetSDKByJNA;
import com.hikvision.smarteyes.common.hcnet.HCNetSDKJNAInstance;
import com.sun.jna.Pointer;

/**
 * Fetches the board's live stream (channel 1) through the network SDK's real play and hands the
 * data to a player.
 */
public class SdkFlowFetch {
    private static final String TAG = "SdkFlowFetch";
    private int loginId = -1;
    private int streamType;
    private int realHandle = -1;
    private HCNetSDKByJNA.FRealDataCallBack_V30 callBack;

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Returns false when the real play cannot be started.
     */
    public boolean start(final HikPlayer player) {
        HCNetSDKByJNA.NET_DVR_PREVIEWINFO previewInfo = new HCNetSDKByJNA.NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = 1;
        previewInfo.dwStreamType = streamType;
        previewInfo.bBlocked = 1;
        // kept in a field so the native side never calls a collected callback
        callBack = new HCNetSDKByJNA.FRealDataCallBack_V30() {
            @Override
            public void invoke(int lRealHandle, int dwDataType, Pointer pBuffer, int dwBufSize, Pointer pUser) {
                if (player != null && dwBufSize > 0) {
                    player.inputData(dwDataType, pBuffer.getByteArray(0, dwBufSize));
                }
            }
        };
        realHandle = HCNetSDKJNAInstance.getInstance().NET_DVR_RealPlay_V40(loginId, previewInfo, callBack, null);
        if (realHandle < 0) {
            Log.e(TAG, "NET_DVR_RealPlay_V40 failed, err = " + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError());
            return false;
        }
        return true;
    }

    public void stop() {
        if (realHandle >= 0) {
            HCNetSDKJNAInstance.getInstance().NET_DVR_StopRealPlay(realHandle);
            realHandle = -1;
        }
    }
}
