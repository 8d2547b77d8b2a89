/*
 * Converts between hex strings and byte arrays, and turns a card reader's reply into a decimal
 * card number. getNumber calls turn, which checks the status byte and copies out the
 * length-prefixed data; dealBytetoInt then widens that data to unsigned ints. getNumber reads
 * those values in reverse order as one hex number. All methods are static and keep no state, so
 * they can be called in any order.
 */
package com.welnoto.classcard.zhlh_card;

import android.text.TextUtils;

import java.math.BigInteger;

public class CardTools {

    /**
     * Hex字符串转byte
     *
     * @param inHex 待转换的Hex字符串
     * @return 转换后的byte
     */
    public static byte[] hexStringToByte(String inHex) {
        byte[] result;
        // A null input gives a single zero byte, not null.
        if (inHex == null) {
            result = new byte[1];
            result[0] = 0x00;
            return result;
        }
        if (inHex.length() == 1) {
            result = new byte[1];
            // A single character is parsed as a decimal digit, so "7" gives 7, while "a" throws
            // NumberFormatException.
            result[0] = (byte) Integer.parseInt(inHex);
            return result;
        }
        // Lowercasing matches the lowercase table in charToByte, and removing spaces lets "1A 2B"
        // become "1a2b", which gives {0x1A, 0x2B}.
        inHex = inHex.toLowerCase().replace(" ", "");
        int hexlen = inHex.length();
        //奇数长度时最后一个字符被忽略
        result = new byte[(hexlen / 2)];
        int j = 0;
        for (int i = 0; i < result.length; i++) {
            // The first character of each pair is the high nibble: "a5" gives 0xA0 | 0x05 = (byte)
            // 0xA5.
            result[i] = (byte) ((charToByte(inHex.charAt(j++)) << 4));
            result[i] |= (byte) (charToByte(inHex.charAt(j++)));
        }
        return result;
    }

    /**
     *   byte 转化为Hex字符串格式
     * @param b 要转换的数组
     * @return 转换后的字符串
     */
    public static String byteArrayToHexStr(byte[] b) {
        if (b == null) {
            return null;
        }
        // Output is uppercase with no separators, e.g. {(byte) 0xA5, 0x01} gives "A501".
        char[] buf = "0123456789ABCDEF".toCharArray();
        char[] result = new char[2 * b.length];
        int pos = 0;
        for (int i = 0; i < b.length; i++) {
            // The mask keeps the index in 0..15 even for negative bytes.
            result[pos++] = buf[(b[i] & 0x00F0) >>> 4];
            result[pos++] = buf[b[i] & 0x000F];
        }
        return new String(result);
    }


    /**
     * Hex格式byte数组转字符串
     *
     * @param bytes 要转换的byte
     * @return 转换后的String
     */
    public static String byte2HexStr(byte[] bytes) {
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xFF stops sign extension, which would turn (byte) 0xFF into "ffffffff". A
            // single digit is padded, so {0x0A, (byte) 0xFF} gives "0A FF". trim drops the
            // trailing space, and an empty array gives "".
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            hexString += (temp + " ");
        }
        return hexString.toUpperCase().trim();
    }

    /**
     * 字符转Hex byte
     */
    private static byte charToByte(char c) {
        // Returns -1 for any character outside the lowercase hex table.
        return (byte) "0123456789abcdef".indexOf(c);
    }

    /**
     * 获取IC卡号
     *
     * @param b 接受的卡号数据
     */
    public static String getNumber(byte[] b) {
        int[] data = turn(b);
        // A non-zero status in the reply makes turn return null, and that null is passed on to the
        // caller.
        if (data == null) {
            return null;
        }

        int len = b[3] & 0xFF;

        String number = "";
        // Bytes are read from last to first, so the number is little-endian: data {0x78, 0x56,
        // 0x34, 0x12} gives hex "12345678", which is 305419896.
        for (int i = len; i > 0; i--) {
            // Padding keeps every byte at two digits, so 0x05 adds "05" and not "5".
            if (Integer.toHexString(data[i - 1] & 0xFF).length() == 1) {
                number += ("0" + Integer.toHexString(data[i - 1] & 0xFF));
            } else {
                number += Integer.toHexString(data[i - 1] & 0xFF);
            }
        }
        // A zero length leaves the string empty, and new BigInteger("", 16) would throw, so "0" is
        // returned instead.
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        // BigInteger is used so that data of any length converts without overflow.
        return new BigInteger(number, 16).toString();
    }

    /**
     * 获取卡号（用户数据）
     * 第三位是状态，成功是0x00
     * 第四位是数据长度，比如0x08代表是8个字节
     * 后面就是数据位了
     *
     * @param b 接受的卡号数据
     * @return 数据位，状态出错时为null
     */
    public static int[] turn(byte[] b) {
        //第三位是状态
        byte status = b[2];
        // The reply layout is: index 2 is the status, index 3 is the data length, and the data
        // starts at index 4.
        if (status != 0) {
            //获取卡号出错
            return null;
        }

        //数据长度那个字节
        byte countlen = b[3];

        // b must hold at least 4 + countlen bytes, or the copy below throws
        // ArrayIndexOutOfBoundsException.
        byte[] newbyte = new byte[countlen];

        for (int i = 0; i < countlen; i++) {
            // The offset i + 3 + 1 skips the four header bytes, so data byte 0 is b[4].
            newbyte[i] = b[i + 3 + 1];
        }

        return dealBytetoInt(newbyte);
    }


    /**
     * 返回有效数组
     *
     * @param data 要转换的byte数组
     * @return 按无符号值转换后的int数组
     */
    public static int[] dealBytetoInt(byte[] data) {
        // Each byte becomes its unsigned value in 0..255, e.g. (byte) 0xFF gives 255, and the
        // length is kept.
        int[] out = new int[data.length];
        int i = 0;
        while (i < data.length) {
            if (data[i] < 0) {
                out[i] = data[i] & 0x0ff;
            } else {
                out[i] = data[i];
            }
            i++;
        }
        return out;
    }
}
