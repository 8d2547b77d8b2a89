/*
 * Singleton that opens one serial port picked by the reader type stored in preferences, reads it
 * on a background thread and turns each chunk into a hex string. For T_S1 it decodes a fixed slice
 * of each chunk to ASCII. For T_S4 it buffers hex in sbf until a length-prefixed frame is
 * complete, then strips the frame's header and trailer. Each result goes only to the most recently
 * added listener. getInstance opens the port on its first call, and destroy closes the streams and
 * drops the instance, so a later getInstance opens the port again.
 */
package com.welnoto.classcard.serialport;

import android.text.TextUtils;
import android.util.Log;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldara.isus.CReaderType;
import net.caldara.isus.preference.PreferenceManager;

/**
 * 描述 串口通信
 */

public class SerialPortUtil {
    /**
     * Created lazily by getInstance and set back to null by destroy.
     */
    private static SerialPortUtil mInstance = null;
    private SerialPort serialPort = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private ReceiveThread mReceiveThread = null;
    /**
     * volatile so the receive thread sees closeSerialPort setting this to false and leaves its
     * loop at the next check.
     */
    private volatile boolean isStart = false;
    /**
     * Synchronized because the receive thread checks the size while callers add and remove
     * listeners; lastListener also locks it so the size and the last element are read together.
     */
    private List<SerialPortListener> mListeners =
            Collections.synchronizedList(new ArrayList<SerialPortListener>());

    /**
     * Every call appends its listener, even one already present; only the call that finds no
     * instance creates it and opens the port.
     */
    public static SerialPortUtil getInstance(SerialPortListener listener) {
        if (mInstance == null) {
            mInstance = new SerialPortUtil();
            mInstance.mListeners.add(listener);
            mInstance.openSerialPort();
        } else {
            mInstance.mListeners.add(listener);
        }
        return mInstance;
    }

    /**
     * Requires a live instance; after destroy, or before any getInstance call, mInstance is null
     * and this throws NullPointerException.
     */
    public static void removeListener(SerialPortListener listener) {
        mInstance.mListeners.remove(listener);
    }

    /**
     * Only the last-added listener receives data, so a later getInstance caller takes over
     * delivery until its listener is removed.
     */
    private SerialPortListener lastListener() {
        synchronized (mListeners) {
            return mListeners.isEmpty() ? null : mListeners.get(mListeners.size() - 1);
        }
    }

    public static void destroy() {
        if (mInstance != null) {
            mInstance.closeSerialPort();
        }
        mInstance = null;
    }

    /**
     * 功能：打开串口
     */
    private void openSerialPort() {
        try {
            // Throws away any partial T_S4 frame left from an earlier session.
            sbf.setLength(0);
            // T_S1 uses /dev/ttyS1 at 115200 baud and T_S4 uses /dev/ttyS3 at 9600; any other
            // reader type opens nothing.
            if (PreferenceManager.Companion.getInstance().getCReaderType() == CReaderType.T_S1){
                serialPort = new SerialPort(new File("/dev/ttyS1"), 115200, 0);
            } else if (PreferenceManager.Companion.getInstance().getCReaderType() == CReaderType.T_S4){
                serialPort = new SerialPort(new File("/dev/ttyS3"), 9600, 0);
            }
            // With no port opened, this returns before the receive thread is started.
            if (serialPort == null)
                return;
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            isStart = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached after an IOException; isStart is then still false, so the thread's loop
        // body never runs.
        getSerialPort();
    }

    /**
     * 功能：关闭串口
     */
    private void closeSerialPort() {
        Log.i("test", "关闭串口");
        try {
            sbf.setLength(0);
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null){
                outputStream.close();
            }
            isStart = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：给串口发送消息
     *
     * @param msg
     */
    private void sendSerialPort(String msg) {
        byte[] send;
        try {
            send = DataUtils.HexToByteArr(msg);
            outputStream.write(send);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：接收串口信息
     */
    private void getSerialPort() {
        // openSerialPort runs once per instance, so each instance creates and starts one receive
        // thread.
        if (mReceiveThread == null) {
            mReceiveThread = new ReceiveThread();
        }
        if (!mReceiveThread.isAlive()) {
            mReceiveThread.start();
        }
    }

    /**
     * 描述 接收监听
     */

    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each read blocks until bytes arrive and takes at most 1024 of them; the hex string
            // has two characters per byte.
            while (isStart) {
                if (inputStream == null)
                    return;
                byte[] readData = new byte[1024];
                try {
                    int size = inputStream.read(readData);
                    if (size > 0) {
                        String readStr = DataUtils.ByteArrToHex(readData, 0,
                                size);
                        // Data that arrives while no listener is registered is discarded, not
                        // buffered.
                        if (mListeners.size() == 0 || TextUtils.isEmpty(readStr))
                            continue;
                        // The reader type is read again for every chunk to pick the parser,
                        // separately from the lookup that opened the port.
                        if (PreferenceManager.Companion.getInstance().getCReaderType() == CReaderType.T_S1){
                            handleT_S1(readStr);
                        } else if (PreferenceManager.Companion.getInstance().getCReaderType() == CReaderType.T_S4){
                            handleT_S4(readStr);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 16进制转ASCII码（字符串）
     *
     * @param hex 待转字符串
     * @return ASCII
     */
    private String hex2Str(String hex) {
        // Reads the hex two digits at a time and ignores a trailing odd digit, so "4142" becomes
        // "AB"; a non-hex pair makes parseInt throw NumberFormatException.
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
            temp.append(decimal);
        }
        return sb.toString();
    }

    /**
     * 处理T——S1的串口数据
     *
     * @param readStr
     */
    private void handleT_S1(String readStr) {
        // Each chunk is handled alone with no buffering: one under 24 hex characters (12 bytes) is
        // dropped, and otherwise characters 2 to 17, which are bytes 1 through 8, are decoded to
        // ASCII.
        if (readStr.length() >= 24) {
            readStr = readStr.substring(2, 18);
            if (!TextUtils.isEmpty(readStr)) {
                String tagNoMsg = hex2Str(readStr);
                SerialPortListener listener = lastListener();
                if (listener != null) {
                    listener.callBack(tagNoMsg);
                }
            }
        }
    }

    /**
     * Collects T_S4 hex across reads until a whole frame has arrived. It is cleared on open and on
     * close, and each complete frame is removed from it once handled.
     */
    StringBuffer sbf = new StringBuffer();

    /**
     * 处理T——S4的串口数据
     *
     * @param readStr
     */
    private void handleT_S4(String readStr) {
        sbf.append(readStr);
        if (!TextUtils.isEmpty(sbf.toString())) {
            // At least two bytes are needed to read the length byte; the loop lets several frames
            // that arrive in one chunk each be delivered.
            while (sbf.length() >= 4) {
                String sub = sbf.toString().substring(2, 4);
                // Byte 1 gives the frame length in bytes, and doubling converts it to hex
                // characters; for example, a length byte of 0x08 gives 16.
                int allLength = Integer.parseInt(sub, 16) * 2;
                if (allLength < 10) {
                    // Too short to hold the 3 leading and 2 trailing bytes; drop it.
                    sbf.setLength(0);
                } else if (sbf.toString().length() >= allLength) {
                    // Drops the 3 leading and 2 trailing bytes: with allLength 16, characters 6 to
                    // 11 (bytes 3 to 5) are kept, and all 16 characters are removed from the
                    // buffer.
                    String str = sbf.toString().substring(6, allLength - 4);
                    sbf.delete(0, allLength);
                    if (!TextUtils.isEmpty(str)) {
                        Log.d("serialPort", "str:" + str);
                        SerialPortListener listener = lastListener();
                        if (listener != null) {
                            listener.callBack(str);
                        }
                    }
                } else {
                    // The frame is incomplete, so it stays buffered until the next read appends
                    // more.
                    break;
                }
            }
        }
    }
}
