/*
 * Holds the liveness-detection switch and score threshold and packs them into a 12-byte buffer led
 * by type code 16.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

public class FaceLiveSwitch extends BaseParam {
    protected static String TAG = "FaceLiveSwitch";

    private boolean isOpen = false; // 活体检测开关
    /**
     * Sent as a float with no scaling, so the default 0.5 goes out as 0.5, unlike sim in
     * FaceSimilar.
     */
    private float faceLiveSwitch = 0.5f; //人脸活体得分

    public float getFaceLiveSwitch() {
        return faceLiveSwitch;
    }

    public void setFaceLiveSwitch(float faceLiveSwitch) {
        this.faceLiveSwitch = faceLiveSwitch;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public String toString() {
        return "FaceLiveSwitch{" +
                "isOpen=" + isOpen +
                ", faceLiveSwitch=" + faceLiveSwitch +
                '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        byte[] config = new byte[12];
        BytesUtils.intToSendBuffer(config, 0x10,0, 4);//类型 16
        // Offset 4 carries the switch as 1 or 0, and offset 8 the float score, which fills the
        // buffer to its end.
        BytesUtils.intToSendBuffer(config, isOpen ? 1 : 0, 4,4);//活体开关
        BytesUtils.floatToSendBuffer(config, faceLiveSwitch, 8,4);//活体得分
        return config;
    }
}
