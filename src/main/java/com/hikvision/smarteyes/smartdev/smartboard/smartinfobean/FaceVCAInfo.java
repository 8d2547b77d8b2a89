/*
 * Reads only the count and timestamp at offset and offset + 4 and sets dataType 6; neither value
 * has a getter here.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * @Introduction: 智能信息
 */
public class FaceVCAInfo extends BaseSmartInfo {
    private int num;
    private int timeStamp;

    public static FaceVCAInfo createFormBuf(byte[] buf, int offset) {
        FaceVCAInfo info = new FaceVCAInfo();
        info.dataType = 6;
        info.num = BytesUtils.recvBufToInt2(buf, offset, 4);
        info.timeStamp = BytesUtils.recvBufToInt2(buf, offset + 4, 4);
        return info;
    }
}
