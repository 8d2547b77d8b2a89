package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 16-byte header of a packet pushed by the board, in network order: magic, total length (header
 * included), data type (1..9), reserved.
 */
public class AlarmHeader {
    public static final int SIZE = 16;
    private int magic;
    private int length;
    private int dataType;

    public static AlarmHeader createFromBuf(byte[] buf) {
        AlarmHeader header = new AlarmHeader();
        header.magic = BytesUtils.recvBufToInt2(buf, 0, 4);
        header.length = BytesUtils.recvBufToInt2(buf, 4, 4);
        header.dataType = BytesUtils.recvBufToInt2(buf, 8, 4);
        return header;
    }

    public int getLength() {
        return length;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "AlarmHeader[magic = " + Integer.toHexString(magic) + ",length = " + length + ",dataType = " + dataType + "]";
    }
}
