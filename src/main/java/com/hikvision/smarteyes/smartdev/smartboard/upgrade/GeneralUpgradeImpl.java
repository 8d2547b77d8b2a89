package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

import com.hikvision.smarteyes.common.hcnet.HCNetSDKJNAInstance;

/**
 * Board upgrade through the network SDK, for the logged-in user lUserID.
 */
public class GeneralUpgradeImpl {
    private int lUserID = -1;

    public void setlUserID(int lUserID) {
        this.lUserID = lUserID;
    }

    /**
     * The upgrade handle, negative on failure.
     */
    public int startUpgrade(String path, int type) {
        return HCNetSDKJNAInstance.getInstance().NET_DVR_Upgrade_V40(lUserID, type, path, null, 0);
    }

    public int getProgress(int handle) {
        return HCNetSDKJNAInstance.getInstance().NET_DVR_GetUpgradeProgress(handle);
    }

    /**
     * 1 done, 2 upgrading, anything else failed.
     */
    public int getState(int handle) {
        return HCNetSDKJNAInstance.getInstance().NET_DVR_GetUpgradeState(handle);
    }

    public void close(int handle) {
        HCNetSDKJNAInstance.getInstance().NET_DVR_CloseUpgradeHandle(handle);
    }

    public int getLastError() {
        return HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError();
    }
}
