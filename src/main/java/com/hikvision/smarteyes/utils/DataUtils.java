/*
 * Formats the current local time for timestamps.
 */
package com.hikvision.smarteyes.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime1() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
