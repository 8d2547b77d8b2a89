/*
 * Immutable event carrying one integer error code, fixed by the constructor and read through a
 * getter and toString.
 */
package com.hikvision.smarteyes.smartdev.data;

public class DevCertFaceEvent {
    private int errCode;

    public DevCertFaceEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "DevCertFaceEvent{" +
                "errCode=" + errCode +
                '}';
    }
}
