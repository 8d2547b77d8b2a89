/*
 * Builds the fixed 44-byte description sent ahead of one model; fields are filled through setters
 * and serialized in one call.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 44-byte description of one model in a model download: data index (DB id), name code (32
 * bytes), model length, status.
 */
public class FaceDataHeader {
    private int dataIdx;
    private String nameCode;
    private int modelDataLen;
    private int status;

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public void setModelDataLen(int modelDataLen) {
        this.modelDataLen = modelDataLen;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Layout: id at 0, name at 4 to 35, model length at 36, status at 40, for 44 bytes in total.
     */
    public byte[] createCfgBuff() {
        byte[] buf = new byte[44];
        BytesUtils.intToSendBuffer(buf, dataIdx, 0, 4);
        // A null nameCode leaves bytes 4 to 35 zero; otherwise the name is written into its own
        // 32-byte buffer, and exactly those 32 bytes are copied in.
        if (nameCode != null) {
            byte[] name = new byte[32];
            BytesUtils.stringToSendBuffer(name, nameCode, 0);
            System.arraycopy(name, 0, buf, 4, 32);
        }
        BytesUtils.intToSendBuffer(buf, modelDataLen, 36, 4);
        BytesUtils.intToSendBuffer(buf, status, 40, 4);
        return buf;
    }
}
