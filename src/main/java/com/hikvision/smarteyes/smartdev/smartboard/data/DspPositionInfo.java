/*
 * Parses one 20-byte face-position record from a board buffer at a caller-given offset into an id
 * and a FaceRectF; the caller must make sure offset plus 20 bytes lies inside the buffer.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * One face position from the board: face id, then x, y, width, height as fractions of the frame
 * (20 bytes).
 */
public class DspPositionInfo {
    /**
     * Record stride that callers use to step through consecutive entries.
     */
    public static final int arraySize = 20;
    private int faceId;
    private FaceRectF rectF;

    public static DspPositionInfo createFormBuf(byte[] buf, int offset) {
        DspPositionInfo info = new DspPositionInfo();
        info.faceId = BytesUtils.recvBufToInt2(buf, offset, 4);
        // The face id is passed into the FaceRectF too, so each rect stays tied to its face; the
        // four floats follow at offsets 4, 8, 12 and 16.
        info.rectF = new FaceRectF(info.faceId, BytesUtils.recvBufToFloat(buf, offset + 4, 4),
                BytesUtils.recvBufToFloat(buf, offset + 8, 4), BytesUtils.recvBufToFloat(buf, offset + 12, 4),
                BytesUtils.recvBufToFloat(buf, offset + 16, 4));
        return info;
    }

    public int getFaceId() {
        return faceId;
    }

    public FaceRectF getRectF() {
        return rectF;
    }

    @Override
    public String toString() {
        return "DspPositionInfo[faceId = " + faceId + ",rectF = " + rectF + "]";
    }
}
