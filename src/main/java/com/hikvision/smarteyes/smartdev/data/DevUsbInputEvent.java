/*
 * Mutable event pairing an error code with an import progress value; both fields start at 0 and
 * are set separately, so a report that sets only progress keeps errCode at 0.
 */
package com.hikvision.smarteyes.smartdev.data;

/**
 * USB face library import progress (0..100) or error.
 */
public class DevUsbInputEvent {
    private int errCode;
    private int process;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    @Override
    public String toString() {
        return "DevUsbInputEvent{" +
                "errCode=" + errCode +
                ", process=" + process +
                '}';
    }
}
