/*
 * Holds a capture-region rule, made of a rule type and up to ten points, and packs it into a
 * 208-byte buffer led by type code 8. Fixed values sit at offsets 4, 12 and 16 and the point count
 * at 24. Each point's x and y follow as floats from offset 28.
 */
package com.hikvision.smarteyes.smartdev.smartboard.configbean;

import android.graphics.PointF;
import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

import java.util.Arrays;

/**
 * Description:人脸抓拍区域规则配置
 */

public class FaceRule extends BaseParam {
    protected static String TAG = "FaceRule";

    /* 最大规则点数 */
    private final static int MAX_ROLE_NUM = 10;

    /* 规则类型 */
    private int ruleType = 1;

    /* 点个数 */
    private int pointNum = 0;


    /* 坐标 */
    private PointF[] pointFS = new PointF[10];

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public PointF[] getPointFS() {
        return pointFS;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setPointFS(PointF[] pointFS) {
        this.pointFS = pointFS;
    }


    @Override
    public String toString() {
        return "FaceRule{"
                + "ruleType=" + ruleType
                + ", pointNum=" + pointNum
                + ", pointFS=" + Arrays.toString(pointFS)
                + '}';
    }

    @Override
    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");
        byte[] mByteFaceRule = new byte[4 * 52];
        BytesUtils.intToSendBuffer(mByteFaceRule, 8, 0, 4);
        BytesUtils.intToSendBuffer(mByteFaceRule, 1, 4, 4);
        // Offset 8 holds 1 only when at least one point is set, otherwise 0.
        BytesUtils.intToSendBuffer(mByteFaceRule, pointNum > 0 ? 1 : 0, 8, 4);
        BytesUtils.intToSendBuffer(mByteFaceRule, 0x1, 12, 4);
        BytesUtils.intToSendBuffer(mByteFaceRule, 0x1, 16, 4);
        BytesUtils.intToSendBuffer(mByteFaceRule, ruleType, 20, 4);
        BytesUtils.intToSendBuffer(mByteFaceRule, Math.min(pointNum, MAX_ROLE_NUM), 24, 4);
        // The clamp also stores back into the field, so after a call with 12 points getPointNum
        // returns 10.
        if (pointNum > MAX_ROLE_NUM) {
            Log.i(TAG, "createFaceRuleParam error, pointNum > 6");
            pointNum = MAX_ROLE_NUM;
        }
        for (int dex = 0; dex < pointNum; dex++) {
            // Point dex takes 8 bytes; for example, point 2 writes x at 44 and y at 48. Ten points
            // end at byte 108, inside the 208-byte buffer.
            BytesUtils.floatToSendBuffer(mByteFaceRule, pointFS[dex].x, 28 + dex * 8, 4);
            BytesUtils.floatToSendBuffer(mByteFaceRule, pointFS[dex].y, 32 + dex * 8, 4);
        }
        return mByteFaceRule;
    }
}
