package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.util.Log;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Decodes the board's stream with the vendor player library (libPlayCtrl). No native window
 * handle of the Android view is reachable through JNA, so the player is opened without a window.
 */
public class HikPlayer {
    private static final String TAG = "HikPlayer";

    interface PlayCtrl extends Library {
        boolean PlayM4_GetPort(IntByReference nPort);

        boolean PlayM4_SetStreamOpenMode(int nPort, int nMode);

        boolean PlayM4_OpenStream(int nPort, Pointer pFileHeadBuf, int nSize, int nBufPoolSize);

        boolean PlayM4_Play(int nPort, Pointer hWnd);

        boolean PlayM4_InputData(int nPort, Pointer pBuf, int nSize);

        boolean PlayM4_Stop(int nPort);

        boolean PlayM4_CloseStream(int nPort);

        boolean PlayM4_FreePort(int nPort);
    }

    private PlayCtrl playCtrl;
    private int port = -1;

    /**
     * Header data (type 1) opens the stream, stream data (type 2) is decoded.
     */
    public synchronized void inputData(int dataType, byte[] data) {
        if (dataType == 1) {
            if (playCtrl == null) playCtrl = Native.load("PlayCtrl", PlayCtrl.class);
            IntByReference ref = new IntByReference(-1);
            if (!playCtrl.PlayM4_GetPort(ref)) {
                Log.e(TAG, "PlayM4_GetPort failed.");
                return;
            }
            port = ref.getValue();
            playCtrl.PlayM4_SetStreamOpenMode(port, 0);
            playCtrl.PlayM4_OpenStream(port, toNative(data), data.length, 2 * 1024 * 1024);
            playCtrl.PlayM4_Play(port, null);
        } else if (dataType == 2 && port >= 0) {
            playCtrl.PlayM4_InputData(port, toNative(data), data.length);
        }
    }

    public synchronized void stop() {
        if (port >= 0) {
            playCtrl.PlayM4_Stop(port);
            playCtrl.PlayM4_CloseStream(port);
            playCtrl.PlayM4_FreePort(port);
            port = -1;
        }
    }

    private static Pointer toNative(byte[] data) {
        Memory memory = new Memory(data.length);
        memory.write(0, data, 0, data.length);
        return memory;
    }
}
