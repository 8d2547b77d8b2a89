package com.hikvision.smarteyes.smartdev.data;

import com.hikvision.smarteyes.facelib.FaceInfoBase;

/**
 * Result of building and storing one face: seq is the face id or list index, errCode 0 on success.
 */
public class DevInsertFaceEvent {
    private int seq;
    private int errCode;
    private String errMsg;
    private FaceInfoBase faceInfo;

    public DevInsertFaceEvent(int seq, int errCode, String errMsg, FaceInfoBase faceInfo) {
        this.seq = seq;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.faceInfo = faceInfo;
    }

    public int getSeq() {
        return seq;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "DevInsertFaceEvent{" +
                "seq=" + seq +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", faceInfo=" + faceInfo +
                '}';
    }
}
