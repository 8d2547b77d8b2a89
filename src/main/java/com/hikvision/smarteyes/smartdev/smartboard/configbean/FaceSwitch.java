/*
 * Holds three top-level face switches (face handling, quality, identification) and packs them into
 * a 16-byte buffer: type code 2 followed by each switch as 1 or 0.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * Description:人脸开关
 */

public class FaceSwitch extends BaseParam{
    protected static String TAG = "FaceSwitch";

    // 全局的人脸处理模式
    private boolean faceEnable = true;
    // 质量
    private boolean qualityEnable = true;
    // 人脸识别使能
    private boolean identifyEnable = true;

    public boolean isQualityEnable() {
        return qualityEnable;
    }

    public void setQualityEnable(boolean qualityEnable) {
        this.qualityEnable = qualityEnable;
    }

    public boolean isIdentifyEnable() {
        return identifyEnable;
    }

    public void setIdentifyEnable(boolean identifyEnable) {
        this.identifyEnable = identifyEnable;
    }

    public boolean isFaceEnable() {
        return faceEnable;
    }

    public void setFaceEnable(boolean faceEnable) {
        this.faceEnable = faceEnable;
    }

    @Override
    public String toString() {
        return "FaceSwitch{" +
                "faceEnable=" + faceEnable +
                ", qualityEnable=" + qualityEnable +
                ", identifyEnable=" + identifyEnable +
                '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        // 组装格式 （2,faceEnable,qualityEnable,identifyEnable）
        byte[] mByteFaceSwitch = new byte[4 * 4];
        // The slots sit at fixed offsets 0, 4, 8 and 12 and fill the array exactly, so one more
        // switch would need a larger array.
        BytesUtils.intToSendBuffer(mByteFaceSwitch, 2,0, 4);
        BytesUtils.intToSendBuffer(mByteFaceSwitch, faceEnable ? 1 : 0,4, 4);
        BytesUtils.intToSendBuffer(mByteFaceSwitch, qualityEnable ? 1 : 0,8, 4);
        BytesUtils.intToSendBuffer(mByteFaceSwitch, identifyEnable ? 1 : 0,12, 4);
        return mByteFaceSwitch;
    }
}
