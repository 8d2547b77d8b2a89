/*
 * Feeds the board's live stream into the PlayCtrl native library through JNA. A header packet gets
 * a player port, opens the stream and starts play, creating the native window from the current
 * Surface if there is one. Later data packets go to that port, and stop frees the port and the
 * window. Every public method is synchronized, so data arriving on the SDK callback thread cannot
 * interleave with setSurface or stop.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.util.Log;
import android.view.Surface;

import com.sun.jna.JNIEnv;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Collections;

/**
 * Decodes the board's stream with the vendor player library (libPlayCtrl) and draws it into the
 * native window of the given view's Surface (libandroid's ANativeWindow_fromSurface, called
 * through JNA with the current JNIEnv and the Surface object).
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

    interface NativeWindow extends Library {
        Pointer ANativeWindow_fromSurface(JNIEnv env, Object surface);

        void ANativeWindow_release(Pointer window);
    }

    private PlayCtrl playCtrl;
    private NativeWindow nativeWindow;
    /**
     * -1 means no stream is open; inputData decodes and stop tears down only when it is 0 or more.
     */
    private int port = -1;
    private Surface surface;
    /**
     * Native window made from surface, held here until stop releases it.
     */
    private Pointer window;

    /**
     * The view's surface the picture is drawn into; without one the player plays with no window.
     */
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Header data (type 1) opens the stream, stream data (type 2) is decoded.
     */
    public synchronized void inputData(int dataType, byte[] data) {
        if (dataType == 1) {
            // Loaded on the first header and reused afterwards.
            if (playCtrl == null) playCtrl = Native.load("PlayCtrl", PlayCtrl.class);
            IntByReference ref = new IntByReference(-1);
            if (!playCtrl.PlayM4_GetPort(ref)) {
                Log.e(TAG, "PlayM4_GetPort failed.");
                return;
            }
            port = ref.getValue();
            playCtrl.PlayM4_SetStreamOpenMode(port, 0);
            // The header bytes open the stream with a 2 * 1024 * 1024 = 2 MiB buffer pool.
            playCtrl.PlayM4_OpenStream(port, toNative(data), data.length, 2 * 1024 * 1024);
            // The window is made once and kept until stop; with no surface it stays null, and
            // PlayM4_Play is given a null window.
            if (surface != null && window == null) {
                if (nativeWindow == null) nativeWindow = Native.load("android", NativeWindow.class,
                        Collections.singletonMap(Library.OPTION_ALLOW_OBJECTS, Boolean.TRUE));
                window = nativeWindow.ANativeWindow_fromSurface(JNIEnv.CURRENT, surface);
            }
            playCtrl.PlayM4_Play(port, window);
        } else if (dataType == 2 && port >= 0) {
            // Data that comes before any header, while port is still -1, is dropped.
            playCtrl.PlayM4_InputData(port, toNative(data), data.length);
        }
    }

    /**
     * Stops, closes and frees the port in that order, then releases the window so the next header
     * gets a fresh one; a second call does nothing.
     */
    public synchronized void stop() {
        if (port >= 0) {
            playCtrl.PlayM4_Stop(port);
            playCtrl.PlayM4_CloseStream(port);
            playCtrl.PlayM4_FreePort(port);
            port = -1;
        }
        if (window != null) {
            nativeWindow.ANativeWindow_release(window);
            window = null;
        }
    }

    /**
     * Each call allocates new native memory and copies the bytes into it.
     */
    private static Pointer toNative(byte[] data) {
        Memory memory = new Memory(data.length);
        memory.write(0, data, 0, data.length);
        return memory;
    }
}
