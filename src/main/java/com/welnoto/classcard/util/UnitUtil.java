/*
 * Converts between dp and px. Both methods use the system density and add 0.5 before truncating to
 * int, so at density 1.5, 10 dp becomes 15 px and 3 px becomes 2 dp.
 */
package com.welnoto.classcard.util;

import android.content.res.Resources;

/**
 * dp and px conversion with the screen's density.
 */
public class UnitUtil {

    public static int px2dip(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
