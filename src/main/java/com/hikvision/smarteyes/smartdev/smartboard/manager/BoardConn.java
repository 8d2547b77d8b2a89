/*
 * Holds only a log tag and a one-second interval constant, with no behaviour.
 */
package com.hikvision.smarteyes.smartdev.smartboard.manager;

public class BoardConn {
    private static final String TAG = "BoardConn";
    private static final int INTEVAL_TIME = 1000;
}
