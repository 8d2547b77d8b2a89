/*
 * Decodes a 12-byte liveness record: a 4-byte capture index, a 4-byte face id and a 4-byte flag
 * that becomes a boolean. It sets dataType to 5 to match the defend-fake upload kind.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 防假信息
 */
public class FaceDefendFake extends BaseSmartInfo {
    private int dataIdx; // 抓拍图片索引
    private int faceId;
    /**
     * Set from the third int of the record.
     */
    private boolean bTrue; //是否活体

    @Override
    public String toString() {
        return "FaceDefendFake[" + "(" + super.toString() + ")" +
                "dataIdx = " + dataIdx +
                ",faceId = " + faceId +
                ",bTrue = " + bTrue +
                "," + "]";
    }

    public static FaceDefendFake createFormBuf(byte[] buf, int offset) {
        FaceDefendFake fake = new FaceDefendFake();
        fake.dataType = 5;
        fake.dataIdx = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        fake.faceId = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        // Only an exact 1 yields true; 0, 2 or -1 all yield false.
        int tmp = BytesUtils.recvBufToInt2(buf, offset, 4);
        fake.bTrue = (tmp == 1);
        return fake;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public boolean isbTrue() {
        return bTrue;
    }

    public void setbTrue(boolean bTrue) {
        this.bTrue = bTrue;
    }
}
