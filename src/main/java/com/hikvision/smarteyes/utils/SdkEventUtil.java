/*
 * Wraps each SDK notification in its event object and posts it on the default EventBus.
 * Subscribers registered for that event type receive it, on the thread that their subscription
 * mode selects.
 */
package com.hikvision.smarteyes.utils;

import com.hikvision.smarteyes.facelib.FaceInfoBase;
import com.hikvision.smarteyes.smartdev.data.DevInsertFaceEvent;
import com.hikvision.smarteyes.smartdev.data.DevSmartDataEvent;
import com.hikvision.smarteyes.smartdev.data.DevStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the SDK's events on EventBus.
 */
public class SdkEventUtil {

    public static void sendSmartInfoEvent(int dataType) {
        EventBus.getDefault().post(new DevSmartDataEvent(dataType));
    }

    public static void sendDevStatusEvent(int devStatus, int value) {
        EventBus.getDefault().post(new DevStatusEvent(devStatus, value));
    }

    /**
     * seq and errCode let a subscriber match the result to its insert request and tell whether it
     * failed.
     */
    public static void sendDevInsertFaceEvent(int seq, int errCode, String errMsg, FaceInfoBase faceInfo) {
        EventBus.getDefault().post(new DevInsertFaceEvent(seq, errCode, errMsg, faceInfo));
    }
}
