package com.welnoto.classcard.serialport;

/**
 * Hex text and bytes for the serial card readers, two upper-case digits per byte.
 */
public class DataUtils {

    /**
     * "02A1" gives {0x02, 0xA1}; a trailing odd digit is ignored.
     */
    public static byte[] HexToByteArr(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The bytes from start up to (not including) end.
     */
    public static String ByteArrToHex(byte[] bytes, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
