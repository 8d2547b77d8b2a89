/*
 * Reads the first three 4-byte integers of a capture header at a caller-given offset; the fourth,
 * reserved word is skipped.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 16-byte header of a capture packet: JPEG length, width, height, reserved.
 */
public class FaceCaptureHeader {
    private int dataLen;
    private int width;
    private int height;

    public static FaceCaptureHeader createFormBuf(byte[] buf, int offset) {
        FaceCaptureHeader header = new FaceCaptureHeader();
        // dataLen tells the caller how many JPEG bytes follow the 16-byte header, e.g. a header at
        // offset 0 puts the picture at bytes 16 to 16 + dataLen.
        header.dataLen = BytesUtils.recvBufToInt2(buf, offset, 4);
        header.width = BytesUtils.recvBufToInt2(buf, offset + 4, 4);
        header.height = BytesUtils.recvBufToInt2(buf, offset + 8, 4);
        return header;
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "FaceCaptureHeader[dataLen = " + dataLen + ",width = " + width + ",height = " + height + "]";
    }
}
