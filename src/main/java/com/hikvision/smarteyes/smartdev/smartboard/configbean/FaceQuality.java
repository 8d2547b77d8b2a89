/*
 * Holds face quality settings, an eye distance and a mark value, and packs them into a 12-byte
 * buffer led by type code 9.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * Description:人脸质量设置
 */

public class FaceQuality extends BaseParam {
    protected static String TAG = "FaceQuality";

    /* 眼睛距离 */
    private int eysDistRst;

    /* 标记 */
    private int mark;

    public int getEysDistRst() {
        return eysDistRst;
    }

    public void setEysDistRst(int eysDistRst) {
        this.eysDistRst = eysDistRst;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        return "FaceQuality{"
                + "eysDistRst=" + eysDistRst
                + ", mark=" + mark
                + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        // Unlike the other config classes, this log line prints the full field values through
        // toString.
        Log.i(TAG, "createCfgBuff FaceQuality = " + toString());
        // 组装格式（9, mark, eysDistRst）
        byte[] mByteFaceQuality = new byte[4 * 3];
        BytesUtils.intToSendBuffer(mByteFaceQuality, 9, 0, 4);
        // mark takes only one byte at offset 4, so bytes 5 to 7 stay zero before eysDistRst at
        // offset 8. In the buffer mark comes first, even though eysDistRst is declared first.
        BytesUtils.intToSendBuffer(mByteFaceQuality, mark, 4, 1);
        BytesUtils.intToSendBuffer(mByteFaceQuality, eysDistRst, 8, 4);
        return mByteFaceQuality;
    }

    static class FACE_SHD_TYPE {
        static final int FACE_SHD_INFALID = 0;
        static final int FACE_SHD_NONE = 1;        /**< 无拒绝*/
        static final int FACE_SHD_SS_QZ = 2;        /**< 上下强阳*/
        static final int FACE_SHD_GD_QZ = 3;        /**< 前高强阳 */
        static final int FACE_SHD_SERIOUS = 4;        /**< 暴晒 */
    }
}
