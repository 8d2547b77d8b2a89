/*
 * Sends each message to logcat and appends it, with a timestamp and a level letter, to a file on
 * external storage. The file is written only after init has named it.
 */
package com.hikvision.smarteyes.utils.log;

import android.os.Environment;
import android.util.Log;

import com.hikvision.smarteyes.utils.DataUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logcat plus a log file on external storage (set by init); i(..., false) skips the file.
 */
public class DLog {
    private static File logFile;

    /**
     * Until this runs, write returns early and messages reach logcat only.
     */
    public static synchronized void init(String fileName) {
        logFile = new File(Environment.getExternalStorageDirectory(), fileName);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    public static void i(String tag, String msg, boolean toFile) {
        Log.i(tag, msg);
        // Passing toFile as false keeps frequent messages out of the file.
        if (toFile) write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    /**
     * Synchronized so that lines from different threads do not interleave. The file is opened in
     * append mode and closed for every line.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (logFile == null) return;
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(DataUtils.getTime1() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // logging must never break the caller
        }
    }
}
