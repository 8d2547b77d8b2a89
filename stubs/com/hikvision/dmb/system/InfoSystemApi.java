// Stand-in for the Hikvision DMB system API (com.hikvision.dmb.system, not served). A Hikvision board is one
// where the host sets the system property "dmb.board" (e.g. -Ddmb.board=DS-D6122); elsewhere the calls fail
// as on a plain device.
package com.hikvision.dmb.system;

import android.util.Log;

public class InfoSystemApi {

    private static final String TAG = "InfoSystemApi";

    /** The board name; throws when this is not a Hikvision board. */
    public static String getMotherboardType() throws Exception {
        String board = System.getProperty("dmb.board");
        if (board == null || board.isEmpty()) {
            throw new Exception("no DMB system service on this device");
        }
        return board;
    }

    /** There is no device shell here: the command is logged, not run, and -1 returned. */
    public static int execCommand(String command) {
        Log.w(TAG, "execCommand not run: " + command);
        return -1;
    }
}
