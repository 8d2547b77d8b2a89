/*
 * Forwards tag and message to android.util.Log at the matching level. Each call is sent only while
 * the static isShow switch is on; setLogStatus changes that switch for every caller. d and v also
 * drop every message whose tag is exactly "XmlBuilder", whatever the switch says.
 */
package com.welnoto.classcard.zhlh_card;

import android.util.Log;

public class LogUtils {

    /**
     * Defaults to true, so logging stays on until setLogStatus(false) is called.
     */
    private static boolean isShow = true;

    public static void setLogStatus(boolean isShow) {
        LogUtils.isShow = isShow;
    }

    /**
     * d级运行时调试日志
     */
    public static void d(String tag, String log) {
        // The match is exact and case-sensitive; tags that only look similar are still logged.
        if (tag.equals("XmlBuilder"))
            return;
        if (isShow)
            Log.d(tag, log);
    }

    /**
     * e级错误日志
     */
    public static void e(String tag, String log) {
        if (isShow)
            Log.e(tag, log);
    }

    /**
     * v级运行时调试日志
     */
    public static void v(String tag, String log) {
        if (tag.equals("XmlBuilder"))
            return;
        if (isShow)
            Log.v(tag, log);
    }

    /**
     * i级运行时信息日志
     */
    public static void i(String tag, String log) {
        if (isShow)
            Log.i(tag, log);
    }

    /**
     * w级警告日志
     */
    public static void w(String tag, String log) {
        if (isShow)
            Log.w(tag, log);
    }

    /**
     * wtf级严重错误日志
     */
    public static void wtf(String tag, String log) {
        if (isShow)
            Log.wtf(tag, log);
    }
}
