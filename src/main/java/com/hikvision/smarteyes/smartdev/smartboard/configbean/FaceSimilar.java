/*
 * Holds face recognition settings, namely the identify mode, a cap on recognition boxes and a
 * similarity threshold. It packs them into a 16-byte buffer led by type code 4.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

public class FaceSimilar extends BaseParam {
    protected static String TAG = "FaceSimilar";

    // 脸部识别模式
    private int faceIdentifyMode = 1;

    /** 最大识别框数量 */
    private int maxIdenNum = 10;

    /* sim */
    private float sim = 90f;

    /**
     * Package-private values for faceIdentifyMode; its default of 1 equals
     * FACE_IDENTIFY_MODE_THRESHOLD.
     */
    static class FACE_IDENTIFY_MODE {
        static final int FACE_IDENTIFY_MODE_INVALID = 0;
        static final int FACE_IDENTIFY_MODE_THRESHOLD = 1;        /**< 人脸识别门限值检测  */
        static final int FACE_IDENTIFY_MODE_MAX_SIM = 2;          /**< 最高相识度检测   */
        static final int FACE_IDENTIFY_MODE_FRONT_SIM = 3;        /**< 正脸识别检测   */
    }

    public int getFaceIdentifyMode() {
        return faceIdentifyMode;
    }

    public void setFaceIdentifyMode(int faceIdentifyMode) {
        this.faceIdentifyMode = faceIdentifyMode;
    }

    public int getMaxIdenNum() {
        return maxIdenNum;
    }

    public void setMaxIdenNum(int maxIdenNum) {
        this.maxIdenNum = maxIdenNum;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    @Override
    public String toString() {
        return "FaceSimilar{"
                + "faceIdentifyMode=" + faceIdentifyMode
                + ", maxIdenNum=" + maxIdenNum
                + ", sim=" + sim
                + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");

        // Four 4-byte slots hold the type, mode, box cap and scaled threshold, so the defaults
        // produce 4, 1, 10 and 0.9.
        byte[] mByteAttr = new byte[4 * 4];
        BytesUtils.intToSendBuffer(mByteAttr, 4, 0, 4);
        BytesUtils.intToSendBuffer(mByteAttr, faceIdentifyMode, 4, 4);
        BytesUtils.intToSendBuffer(mByteAttr, maxIdenNum, 8, 4);
        BytesUtils.floatToSendBuffer(mByteAttr, sim / 100f, 12, 4);
        return mByteAttr;
    }
}
