// Stand-in for the Hikvision DMB system API (com.hikvision.dmb, not served): the static facade the screens call
// for the swipe-card reader; it goes through this project's InfoUtilManager to the DMB service stand-in.
package com.hikvision.dmb.util;

import com.hikvision.dmb.SwingCardCallback;

public class InfoUtilApi {

    public static boolean swingCard(SwingCardCallback callback) {
        return InfoUtilManager.getInstance().swingCard(callback);
    }

    public static boolean unregisterSwingCard(SwingCardCallback callback) {
        return InfoUtilManager.getInstance().unregisterSwingCard(callback);
    }
}
