/*
 * Parses a face-position list: a count and timestamp, then 20-byte DspPositionInfo records, with
 * the count clamped to what the buffer and the 30-face limit allow.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.smartdev.smartboard.data.DspPositionInfo;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 人脸位置信息
 */
public class FacePositionInfo extends BaseSmartInfo {
    private static final int MAX_FACE_POSITION_NUM = 30;
    private int num;
    private int timeStamp;
    private DspPositionInfo[] positionInfos;

    public static FacePositionInfo createFormBuf(byte[] buf, int offset) {
        FacePositionInfo info = new FacePositionInfo();
        info.dataType = 8;
        info.num = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        info.timeStamp = BytesUtils.recvBufToInt2(buf, offset, 4);
        offset += 4;
        // Number of whole 20-byte records left after the 8-byte prefix, so the loop reads no more
        // records than the buffer holds.
        int available = Math.max(0, (buf.length - offset) / DspPositionInfo.arraySize);
        // Example: a count of 50 with 1000 bytes after the prefix gives min(50, min(30, 50)) = 30;
        // a negative count becomes 0 and yields an empty array.
        info.num = Math.max(0, Math.min(info.num, Math.min(MAX_FACE_POSITION_NUM, available)));
        info.positionInfos = new DspPositionInfo[info.num];
        for (int idx = 0; idx < info.num; idx++) {
            info.positionInfos[idx] = DspPositionInfo.createFormBuf(buf, offset);
            offset += DspPositionInfo.arraySize;
        }
        return info;
    }

    public int getNum() {
        return num;
    }

    public DspPositionInfo[] getPositionInfos() {
        return positionInfos;
    }
}
