/*
 * Decodes a face identification result list. The record starts with a 4-byte count and a 4-byte
 * timestamp, followed by 12-byte FaceIdentifyInfo entries. The count is clamped to what the buffer
 * can hold and to a cap of 30. Entries are then parsed one by one into a fixed 30-slot array. The
 * record is marked with dataType 1.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.smartdev.smartboard.data.FaceIdentifyInfo;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 人脸识别结果信息
 */
public class FaceIdentifyResult extends BaseSmartInfo {

    /**
     * Caps how many entries are parsed and sets the infos array length.
     */
    private static final int MAX_FACE_IDENTIFT_NUM = 30;
    private int num;
    private FaceIdentifyInfo[] infos;
    private int timeStamp;

    @Override
    public String toString() {
        StringBuilder idInfo = new StringBuilder(1024);
        // Prints only the first num slots, since slots beyond num are null.
        for (int idx = 0; idx < num; idx ++) {
            idInfo.append(infos[idx]);
        }
        return "FaceIdentifyResult[" + "(" + super.toString() + ")" +
                "num = " + num +
                ",infos = " + idInfo.toString() +
                "," + "]";
    }

    public static FaceIdentifyResult createFormBuf(byte[] buf, int offset) {
        FaceIdentifyResult result = new FaceIdentifyResult();
        result.dataType = 1;
        result.num = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        result.timeStamp = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;

        // This is the number of whole 12-byte entries left after the 8-byte prefix. For example,
        // with a 50-byte buffer and offset 0, (50 - 8) / 12 = 3.
        int available = Math.max(0, (buf.length - offset) / FaceIdentifyInfo.arraySize);
        // The count is clamped to the range 0 to min(30, available). For example, a claimed 5 with
        // 3 available gives 3, and a negative count gives 0.
        result.num = Math.max(0, Math.min(result.num, Math.min(MAX_FACE_IDENTIFT_NUM, available)));

        // The array always has 30 slots. Slots from num onward stay null, so anyone reading
        // getInfos should stop at getNum.
        result.infos = new FaceIdentifyInfo[MAX_FACE_IDENTIFT_NUM];
        for (int idx = 0; idx < result.num; idx ++) {
            result.infos[idx] = FaceIdentifyInfo.createFormBuf(buf, offset);
            // Steps forward by one entry each loop, because FaceIdentifyInfo.createFormBuf does
            // not advance the offset itself.
            offset += FaceIdentifyInfo.arraySize;
        }
        return result;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public FaceIdentifyInfo[] getInfos() {
        return infos;
    }

    public void setInfos(FaceIdentifyInfo[] infos) {
        this.infos = infos;
    }
}
