/*
 * Reads display sizes from an activity's default display or from the system resources, and
 * converts pixels to sp.
 */
package com.welnoto.classcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and pixel-to-sp conversion.
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenWidth() {
        // Uses the system resources, so it needs no activity or context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static int px2sp(Context context, float pxValue) {
        // Rounds to the nearest value: 45 px at scaledDensity 2 gives 22.5 + 0.5, cast to 23.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
