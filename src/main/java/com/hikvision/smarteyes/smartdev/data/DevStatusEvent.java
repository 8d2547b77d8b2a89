package com.hikvision.smarteyes.smartdev.data;

/**
 * Device status: 0 offline, 1 online, 2 upgrade, 3 remote service disconnected, 4 download; value
 * carries the progress or result code for 2 and 4.
 */
public class DevStatusEvent {
    private int devStatus;
    private int value;

    public DevStatusEvent(int devStatus) {
        this.devStatus = devStatus;
    }

    public DevStatusEvent(int devStatus, int value) {
        this.devStatus = devStatus;
        this.value = value;
    }

    public int getDevStatus() {
        return devStatus;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DevStatusEvent{" +
                "devStatus=" + devStatus +
                ", value=" + value +
                '}';
    }
}
