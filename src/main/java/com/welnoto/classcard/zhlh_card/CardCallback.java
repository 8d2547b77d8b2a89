/*
 * Hooks for serial-port I/O: read into or write from a byte buffer with a length, each returning
 * an int.
 */
package com.welnoto.classcard.zhlh_card;

public interface CardCallback {
    int rdSerial(byte[] cmd, int rdLen);

    int wrSerial(byte[] cmd, int length);
}
