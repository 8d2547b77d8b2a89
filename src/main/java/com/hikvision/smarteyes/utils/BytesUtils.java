package com.hikvision.smarteyes.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte packing helpers. The "send"/recvBufToInt forms use host order (little-endian), the
 * htonl/recvBufToInt2/recvBufToFloat forms use network order (big-endian).
 */
public class BytesUtils {

    /**
     * Writes the low len bytes of value at offset, lowest byte first.
     */
    public static void intToSendBuffer(byte[] buf, int value, int offset, int len) {
        for (int i = 0; i < len; i++) {
            buf[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Writes the low len bytes of value at offset, highest byte first.
     */
    public static void htonlIntToSendBuffer(byte[] buf, int value, int offset, int len) {
        for (int i = 0; i < len; i++) {
            buf[offset + i] = (byte) (value >> (8 * (len - 1 - i)));
        }
    }

    public static void floatToSendBuffer(byte[] buf, float value, int offset, int len) {
        intToSendBuffer(buf, Float.floatToIntBits(value), offset, len);
    }

    /**
     * Copies the string's bytes from offset, cut at the end of the buffer.
     */
    public static void stringToSendBuffer(byte[] buf, String value, int offset) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buf, offset, Math.min(bytes.length, buf.length - offset));
    }

    public static int recvBufToInt(byte[] buf, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value |= (buf[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static int recvBufToInt2(byte[] buf, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (buf[offset + i] & 0xFF);
        }
        return value;
    }

    public static float recvBufToFloat(byte[] buf, int offset, int len) {
        return Float.intBitsToFloat(recvBufToInt2(buf, offset, len));
    }

    public static int oneByteToInt(byte b) {
        return b & 0xFF;
    }
}
