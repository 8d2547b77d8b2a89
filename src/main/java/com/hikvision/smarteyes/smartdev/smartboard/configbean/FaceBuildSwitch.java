/*
 * Carries the face-modelling push switch and a modelling score, and packs them into a 16-byte
 * buffer led by type code 15 for sending.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

public class FaceBuildSwitch extends BaseParam {
    protected static String TAG = "FaceBuildSwitch";

    private boolean faceBuildSwitch; //人脸建模推送开关段
    /**
     * Defaults to 20; createCfgBuff writes it into one byte rather than four.
     */
    private int faceScore = 20; //人脸建模得分

    public boolean isFaceBuildSwitch() {
        return faceBuildSwitch;
    }

    public void setFaceBuildSwitch(boolean faceBuildSwitch) {
        this.faceBuildSwitch = faceBuildSwitch;
    }

    public int getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(int faceScore) {
        this.faceScore = faceScore;
    }

    @Override
    public String toString() {
        return "FaceBuildSwitch{" +
                "faceBuildSwitch=" + faceBuildSwitch +
                ", faceScore=" + faceScore +
                '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        // Offsets 0 and 4 take 4-byte values and offset 8 takes one byte, so bytes 9 to 15 remain
        // zero.
        byte[] config = new byte[16];
        BytesUtils.intToSendBuffer(config, 0xF,0, 4);//类型 15
        BytesUtils.intToSendBuffer(config, faceBuildSwitch ? 1 : 0, 4,4);//建模推送开关
        BytesUtils.intToSendBuffer(config, faceScore, 8,1);//建模得分
        return config;
    }
}
