/*
 * Stores the face modelling level and packs it into an 8-byte buffer: type code 1 at offset 0 and
 * the level at offset 4.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 人脸级别配置
 */

public class FaceLevel extends BaseParam {
    protected static String TAG = "FaceLevel";

    /* 建模级别 */
    private int faceLevel;

    public int getFaceLevel() {
        return faceLevel;
    }

    public void setFaceLevel(int faceLevel) {
        this.faceLevel = faceLevel;
    }

    @Override
    public String toString() {
        return "FaceLevel{" +
                "faceLevel=" + faceLevel +
                '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        // 组装格式 （1, faceLevel）
        byte[] mByteFaceLevel = new byte[4 * 2];
        BytesUtils.intToSendBuffer(mByteFaceLevel, 1, 0, 4);
        BytesUtils.intToSendBuffer(mByteFaceLevel, faceLevel, 4, 4);
        return mByteFaceLevel;
    }

    /**
     * Values meant for setFaceLevel; the setter does not check them, so any int is sent as given.
     */
    public static class FACE_LEVEL {
        public static final int FACE_LEVEL_INVALID = 0;
        public static final int FACE_LEVEL_HIGH = 1;/*!< 高  */
        public static final int FACE_LEVEL_LOW = 2;/*!< 低  */
    }
}
