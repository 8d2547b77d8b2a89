package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 16-byte answer to a board packet, laid out like AlarmHeader: magic, length 16, type 0, return
 * value (1 received, -1 closing).
 */
public class AlarmRetHeader {
    private int retVal;

    public void setRetVal(int retVal) {
        this.retVal = retVal;
    }

    public byte[] createSendBuf() {
        byte[] buf = new byte[AlarmHeader.SIZE];
        BytesUtils.htonlIntToSendBuffer(buf, DevCons.PICTURE_MAGIC, 0, 4);
        BytesUtils.htonlIntToSendBuffer(buf, AlarmHeader.SIZE, 4, 4);
        BytesUtils.htonlIntToSendBuffer(buf, retVal, 12, 4);
        return buf;
    }
}
