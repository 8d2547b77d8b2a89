package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 80-byte header of a face model packet: face id (the FacePicBean id), model status
 * (DevCons.FACE_MODEL_STATUS_*), then reserved bytes.
 */
public class FacePicHeader {
    private int faceId;
    private int faceStatus;

    public static FacePicHeader createFormBuf(byte[] buf, int offset) {
        FacePicHeader header = new FacePicHeader();
        header.faceId = BytesUtils.recvBufToInt2(buf, offset, 4);
        header.faceStatus = BytesUtils.recvBufToInt2(buf, offset + 4, 4);
        return header;
    }

    public int getFaceId() {
        return faceId;
    }

    public int getFaceStatus() {
        return faceStatus;
    }

    @Override
    public String toString() {
        return "FacePicHeader[faceId = " + faceId + ",faceStatus = " + faceStatus + "]";
    }
}
