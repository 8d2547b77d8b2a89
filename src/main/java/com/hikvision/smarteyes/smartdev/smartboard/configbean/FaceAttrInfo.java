/*
 * Holds the face attribute-recognition settings and packs them into a fixed-length buffer for
 * sending. Setters fill the fields, and createCfgBuff reads them all at once. It turns each
 * boolean into 1 or 0 and places seven 4-byte values back to back, after a leading type code of 5.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * Description:属性相关参数设置
 */

public class FaceAttrInfo extends BaseParam{
    protected static String TAG = "FaceAttrInfo";

    /* 属性识别相关信息 */
    private boolean attrEnable = true; // 属性识别使能
    /**
     * Has no initializer, so it is 0 until setFlushTime is called; it is copied unchanged into the
     * buffer at offset 8.
     */
    private int flushTime; // 刷脸时间,进行多久刷脸
    private boolean needExpress = true; // 是否需要表情
    private boolean needAge = true; // 是否需要年龄
    private boolean needGender = true; // 是否需要性别
    private boolean needGlass = true; // 是否需要戴眼镜

    public boolean isAttrEnable() {
        return attrEnable;
    }

    public int getFlushTime() {
        return flushTime;
    }

    public boolean isNeedExpress() {
        return needExpress;
    }

    public boolean isNeedAge() {
        return needAge;
    }

    public boolean isNeedGender() {
        return needGender;
    }

    public boolean isNeedGlass() {
        return needGlass;
    }

    public void setAttrEnable(boolean attrEnable) {
        this.attrEnable = attrEnable;
    }

    public void setFlushTime(int flushTime) {
        this.flushTime = flushTime;
    }

    public void setNeedExpress(boolean needExpress) {
        this.needExpress = needExpress;
    }

    public void setNeedAge(boolean needAge) {
        this.needAge = needAge;
    }

    public void setNeedGender(boolean needGender) {
        this.needGender = needGender;
    }

    public void setNeedGlass(boolean needGlass) {
        this.needGlass = needGlass;
    }

    @Override
    public String toString() {
        return "FaceAttrInfo{"
                + "attrEnable=" + attrEnable
                + ", flushTime=" + flushTime
                + ", needExpress=" + needExpress
                + ", needAge=" + needAge
                + ", needGender=" + needGender
                + ", needGlass=" + needGlass
                + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        // TAG here is this class's own static field, which hides the one declared in BaseParam.
        Log.i(TAG, TAG + " createCfgBuff");
        // 组装格式 （5,attrEnable,flushTime,needExpress,needAge,needGender,needGlass）
        byte[] mByteAttr = new byte[4 * 13];
        BytesUtils.intToSendBuffer(mByteAttr, 5, 0, 4);
        // Each boolean goes out as a whole int, so with the defaults (all flags true, flushTime 0)
        // the seven slots read 5, 1, 0, 1, 1, 1, 1.
        BytesUtils.intToSendBuffer(mByteAttr, attrEnable ? 1 : 0,4, 4);
        BytesUtils.intToSendBuffer(mByteAttr, flushTime, 8, 4);
        BytesUtils.intToSendBuffer(mByteAttr, needExpress ? 1 : 0, 12, 4);
        BytesUtils.intToSendBuffer(mByteAttr, needAge ? 1 : 0, 16, 4);
        BytesUtils.intToSendBuffer(mByteAttr, needGender ? 1 : 0, 20, 4);
        BytesUtils.intToSendBuffer(mByteAttr, needGlass ? 1 : 0, 24, 4);
        return mByteAttr;
    }
}
