// Stand-in for pager-layoutmanager 1.3 (com.gcssloop.widget, not served): its log switch.
package com.gcssloop.widget;

import android.util.Log;

public class PagerConfig {

    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    static void log(String msg) {
        if (showLog) {
            Log.i("PagerGrid", msg);
        }
    }
}
