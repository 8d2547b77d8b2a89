/*
 * Holds face-detection capture settings (enable flag, capture mode, capture time) and packs them
 * into a 16-byte buffer led by type code 3. convTemp is a separate helper that shifts a mode value
 * between two numberings. It works on its argument only and leaves the stored capMode untouched.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 人脸检测模式配置
 */

public class FaceCapMode extends BaseParam {
    protected static String TAG = "FaceCapMode";

    /* 人脸检测模式配置使能 */
    private boolean bCapture = true;
    /* 人脸检测模式 */
    private int capMode = FACE_CAP_MODE.FACE_CAP_DETECT;
    /*抓拍 */
    private int hostTime = 10;

    public int getCapMode() {
        return capMode;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setCapMode(int capMode) {
        this.capMode = capMode;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public boolean isbCapture() {
        return bCapture;
    }

    public void setbCapture(boolean bCapture) {
        this.bCapture = bCapture;
    }

    @Override
    public String toString() {
        return "FaceCapMode{"
                + "bCapture=" + bCapture
                + ", capMode=" + capMode
                + ", hostTime=" + hostTime
                + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        // Four 4-byte slots fill all 16 bytes: type, enable as 1 or 0, mode and time; with the
        // defaults the values are 3, 1, 1, 10.
        byte[] config = new byte[16];
        BytesUtils.intToSendBuffer(config, 3,0, 4);//类型
        BytesUtils.intToSendBuffer(config, bCapture ? 1 : 0, 4,4);//检测使能
        BytesUtils.intToSendBuffer(config, capMode, 8,4);//抓拍模式
        BytesUtils.intToSendBuffer(config, hostTime, 12,4);//抓拍时间
        return config;
    }

    // 正向: 3 -> 4, 4 -> 8；反向: 4 -> 3, 8 -> 4；其余原样返回
    public int convTemp(boolean bs, int capMode) {
        // The parameter capMode shadows the field, so every assignment below changes only the
        // local copy that is returned.
        if (bs) {
            switch (capMode) {
                // 3 has no FACE_CAP_MODE constant, so it is matched as a bare number.
                case 3:
                    capMode = FACE_CAP_MODE.FACE_CAP_MODEL;
                    break;
                case FACE_CAP_MODE.FACE_CAP_MODEL:
                    capMode = FACE_CAP_MODE.FACE_CAP_SOURCE;
                    break;
                case FACE_CAP_MODE.FACE_CAP_INVALID:
                case FACE_CAP_MODE.FACE_CAP_DETECT:
                case FACE_CAP_MODE.FACE_CAP_RECOGNIZE:
                default:
                    break;
            }
        } else {
            // The two directions undo each other only for inputs 3 and 4. For example,
            // convTemp(true, 4) gives 8 and convTemp(false, 8) gives 4 back. But convTemp(true, 8)
            // stays 8, while convTemp(false, 8) gives 4.
            switch (capMode) {
                case FACE_CAP_MODE.FACE_CAP_MODEL:
                    capMode = 3;
                    break;
                case FACE_CAP_MODE.FACE_CAP_SOURCE:
                    capMode = FACE_CAP_MODE.FACE_CAP_MODEL;
                    break;
                case FACE_CAP_MODE.FACE_CAP_INVALID:
                case FACE_CAP_MODE.FACE_CAP_DETECT:
                case FACE_CAP_MODE.FACE_CAP_RECOGNIZE:
                default:
                    break;
            }
        }
        return capMode;
    }


    public static class FACE_CAP_MODE {
        public static final int FACE_CAP_INVALID = 0;
        public static final int FACE_CAP_DETECT = 1; /*!< 检测  */
        public static final int FACE_CAP_RECOGNIZE = 2;
        public static final int FACE_CAP_MODEL = 4;
        public static final int FACE_CAP_SOURCE = 8;/*!< 导入  */
    }
}
