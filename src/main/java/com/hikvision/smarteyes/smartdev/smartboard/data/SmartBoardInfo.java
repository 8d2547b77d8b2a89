/*
 * Decodes the board's info answer into three strings; each field is read from a fixed slot and cut
 * at its first zero byte.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import java.nio.charset.StandardCharsets;

/**
 * The board's answer to GET_SMART_BOARD_INFO: the request type, then firmware version (32 bytes),
 * algorithm version (32 bytes) and serial number (48 bytes) as zero-padded text.
 */
public class SmartBoardInfo {
    private String softVersion;
    private String algorithmVersion;
    private String serialNumber;

    public static SmartBoardInfo createFromBuf(byte[] buf, int offset) {
        SmartBoardInfo info = new SmartBoardInfo();
        // Offset + 4 skips the request type; the fields sit back to back at 4, 36 and 68 and end
        // at byte 116.
        info.softVersion = readString(buf, offset + 4, 32);
        info.algorithmVersion = readString(buf, offset + 36, 32);
        info.serialNumber = readString(buf, offset + 68, 48);
        return info;
    }

    /**
     * Scans at most len bytes and stops at the first zero, so a field with no zero uses all len
     * bytes; the buffer must hold offset + len bytes unless a zero comes first.
     */
    private static String readString(byte[] buf, int offset, int len) {
        int end = offset;
        while (end < offset + len && buf[end] != 0) end++;
        return new String(buf, offset, end - offset, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "SmartBoardInfo[softVersion = " + softVersion + ",algorithmVersion = " + algorithmVersion
                + ",serialNumber = " + serialNumber + "]";
    }
}
