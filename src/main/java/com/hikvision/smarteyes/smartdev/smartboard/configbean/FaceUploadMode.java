/*
 * Holds an upload mode number and packs it into an 8-byte buffer led by type code 7. createCfgBuff
 * first passes the number through upCovert, which turns it into a bit pattern before it is sent.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 人脸上传模式配置
 */
public class FaceUploadMode extends BaseParam {
    protected static String TAG = "FaceUploadMode";

    /* 上传模式 */
    private int uploadMode;

    /**
     * These constants go through upCovert like any other number, so FACE_VCA_RESULT_ALL (3) is
     * sent as 0x4, not as a combination of the other two.
     */
    public static class FACE_UPLOAD_MODE {
        public static final int FACE_VCA_RESULT_INVALID = 0;
        /*!< 上传人脸位置、质量、置信度、ID  */
        public static final int FACE_VCA_RESULT_POSITION = 1;
        /*< 上传属性信息和相似度 */
        public static final int FACE_VCA_RESULT_CHARACTER = 2;
        /*< 上传所有信息 */
        public static final int FACE_VCA_RESULT_ALL = 3;

    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    @Override
    public String toString() {
        return "FaceUploadMode{"
               + "uploadMode=" + uploadMode
               + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        byte[] config = new byte[8];
        BytesUtils.intToSendBuffer(config, 0x7,0, 4);//类型 7
        BytesUtils.intToSendBuffer(config, upCovert(uploadMode), 4,4);//上传模式
        return config;
    }

    // 将上传模式序号转换为协议中的位标志
    private int upCovert(int uploadMode) {
        int value;
        // Inputs 1 to 5 become the single bits 0 to 4; for example, 4 gives 0x8. Input 6 gives 0xB
        // (bits 0, 1 and 3), and 7 gives 0x3 (bits 0 and 1). Zero, negatives and anything above 7
        // give 0.
        switch (uploadMode) {
            case 1:
                value = 0x1;
                break;
            case 2:
                value = 0x1 << 1;
                break;
            case 3:
                value = 0x1 << 2;
                break;
            case 4:
                value = 0x1 << 3;
                break;
            case 5:
                value = 0x1 << 4;
                break;
            case 6:
                value = 0xB;
                break;
            case 7:
                value = 0x3;
                break;
            default:
                value = 0x0;
                break;
        }
        return value;
    }
}
