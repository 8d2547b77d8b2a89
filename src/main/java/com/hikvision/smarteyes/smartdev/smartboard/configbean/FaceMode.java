/*
 * Holds the face processing mode and packs it into an 8-byte buffer: type code 14 followed by the
 * mode value.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 人脸模式配置
 */
public class FaceMode extends BaseParam {
    protected static String TAG = "FaceMode";

    /* 人脸模式 */
    private int faceMode;

    public static class FACE_MODE {
        public static final int FACE_MODE_INVALID = 0;
        public static final int FACE_MODE_MODEL = 1;/*!< 建模  */
        public static final int FACE_MODE_DETECT = 2;/*!< 检测  */
    }

    public int getFaceMode() {
        return faceMode;
    }

    public void setFaceMode(int faceMode) {
        this.faceMode = faceMode;
    }

    @Override
    public String toString() {
        return "FaceMode{"
               + "faceMode=" + faceMode
               + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        byte[] config = new byte[8];
        BytesUtils.intToSendBuffer(config, 0xE,0, 4);//类型 14
        // The mode is copied as is; for example, FACE_MODE_DETECT sends 2.
        BytesUtils.intToSendBuffer(config, faceMode, 4,4);//人脸模式
        return config;
    }
}
