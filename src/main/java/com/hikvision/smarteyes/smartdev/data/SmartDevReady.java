package com.hikvision.smarteyes.smartdev.data;

/**
 * Called once the device is ready (0) or failed to get ready (error code).
 */
public interface SmartDevReady {
    void onReady(int code);
}
