/*
 * Decodes one face identification match from a 12-byte slice of a receive buffer. The slice holds
 * two 4-byte ints, the capture index and the face library index, followed by a 4-byte float
 * similarity. FaceIdentifyResult calls it once per entry and steps forward by arraySize.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 人脸识别结果
 */
public class FaceIdentifyInfo {
    /**
     * 4 + 4 + 4 bytes, exactly what createFormBuf reads. Callers use it as the stride between
     * entries.
     */
    public static final int arraySize = 12;
    private int dataIdx; // 抓拍图片索引
    private int modelIdx; // 人脸库索引
    private float sim; // 相似度

    @Override
    public String toString() {
        return "FaceIdentifyInfo[" +
                "dataIdx = " + dataIdx +
                ",modelIdx = " + modelIdx +
                ",sim = " + sim +
                "," + "]";
    }

    /**
     * Reads at offset, offset + 4 and offset + 8, so at least 12 bytes must remain from offset.
     * The caller's offset is not moved, because it is passed by value.
     */
    public static FaceIdentifyInfo createFormBuf(byte[] buf, int offset) {
        FaceIdentifyInfo identifyInfo = new FaceIdentifyInfo();
        identifyInfo.dataIdx = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        identifyInfo.modelIdx = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        identifyInfo.sim = BytesUtils.recvBufToFloat(buf, offset, 4);
        return identifyInfo;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getModelIdx() {
        return modelIdx;
    }

    public void setModelIdx(int modelIdx) {
        this.modelIdx = modelIdx;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }
}
