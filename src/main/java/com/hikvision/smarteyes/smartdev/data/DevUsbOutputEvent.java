/*
 * Mutable event holding only an export progress value, 0 until set, with toString for logging.
 */
package com.hikvision.smarteyes.smartdev.data;

/**
 * USB face library export progress (0..100).
 */
public class DevUsbOutputEvent {
    private int process;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    @Override
    public String toString() {
        return "DevUsbOutputEvent{" +
                "process=" + process +
                '}';
    }
}
