/*
 * Wraps a device network SDK: it initializes the SDK once, logs in to get a user ID, and passes
 * that ID to heartbeat, XML get/set, reboot and download calls. The download is started with one
 * call and then polled with another. The static isInit flag is shared by login, sdkInit and
 * sdkDestory: the first two set it from the SDK init result, and the last clears it after cleanup.
 * setLargeData does not use the SDK; it sends a framed body over a plain TCP socket and returns a
 * status read from the reply.
 */
package com.hikvision.smarteyes.utils;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.smarteyes.common.hcnet.HCNetSDKByJNA;
import com.hikvision.smarteyes.common.hcnet.HCNetSDKJNAInstance;
import com.hikvision.smarteyes.utils.log.DLog;
import com.sun.jna.ptr.IntByReference;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HCNetUtils {
    private static final String TAG = "HCNetUtils";
    /**
     * Set only from the NET_DVR_Init result, so a failed init is tried again on the next login or
     * sdkInit call.
     */
    private static boolean isInit = false;
    /**
     * Both request lines are ASCII, so String.length() equals their byte count and is passed as
     * the URL length, CRLF included.
     */
    private static final String URL_GET = "GET /ISAPI/SmartEyes\r\n";
    private static final String URL_SET = "PUT /ISAPI/SmartEyes\r\n";
    private static final int SET_RECEIVE_BUFF_SIZE = 2048;
    private static final int GET_RECEIVE_BUFF_SIZE = 2048;
    /**
     * 20971520 = 20 × 1024 × 1024 bytes, the cap on the 32-byte header plus body in setLargeData.
     */
    private static final int MAX_SEND_DATA_SIZE = 20971520;
    private static HCNetSDKByJNA.BYTE_ARRAY ptrGetOutByte = new HCNetSDKByJNA.BYTE_ARRAY(GET_RECEIVE_BUFF_SIZE);

    /**
     * Initializes the SDK lazily and returns the login ID, or -1 on failure; the device info it
     * fills in is not kept.
     */
    public static int login(String host, int port, String username, String password) {
        NET_DVR_DEVICEINFO_V30 m_oDeviceInfo = new NET_DVR_DEVICEINFO_V30();
        if(!isInit) {
            isInit = HCNetSDK.getInstance().NET_DVR_Init();
            Log.i(TAG,"NET_DVR_Init = " + isInit);
        }
        int m_iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(host, port, username, password, m_oDeviceInfo);
        if (m_iLogID < 0) {
            Log.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return -1;
        } else {
            Log.i(TAG, "NET_DVR_Login is Successful! ip = " + host + ",iLogID = " + m_iLogID);
        }
        return m_iLogID;
    }

    /**
     * Unlike the other calls, this passes the ID to the SDK without checking for a negative value.
     */
    public static boolean logout(int loginId) {
        Log.i(TAG,"logout: userId = " + loginId);
        return HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
    }

    /**
     * 心跳数据保彻日子不会把日志打出来了
     */
    public static boolean sendBeat(int loginId) {
        if(loginId < 0) {
            Log.i(TAG,"sendBeat loginId error");
            return false;
        }
        // Sends remote-control command 20005 with no input buffer (null, length 0) and returns the
        // SDK's result.
        if(HCNetSDKJNAInstance.getInstance().NET_DVR_RemoteControl(loginId, 20005, null, 0)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 对设备进行set操作，可带数据
     */
    public static boolean setData(int loginId, byte[] doData) {
        if (loginId < 0) {
            Log.i(TAG, "setData loginId error");
            return false;
        }
        HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT m_struXMLCfgInput = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT();
        m_struXMLCfgInput.dwSize = m_struXMLCfgInput.size();

        // The buffer is 8 bytes longer than the URL, so the bytes after the copied text stay zero;
        // write() moves the Java array into native memory before its pointer is handed to the SDK.
        HCNetSDKByJNA.BYTE_ARRAY ptrUrl = new HCNetSDKByJNA.BYTE_ARRAY(URL_SET.length() + 8);
        System.arraycopy(URL_SET.getBytes(), 0, ptrUrl.byValue, 0, URL_SET.length());
        ptrUrl.write();
        m_struXMLCfgInput.lpRequestUrl = ptrUrl.getPointer();
        m_struXMLCfgInput.dwRequestUrlLen = URL_SET.length();

        // With null doData, no body pointer or size is set on the input structure.
        if (null != doData) {
            HCNetSDKByJNA.BYTE_ARRAY ptrXmlBuffer = new HCNetSDKByJNA.BYTE_ARRAY(doData.length);
            // Replaces the zeroed array with the caller's own array, which has the same length, so
            // write() copies doData into native memory.
            ptrXmlBuffer.byValue = doData;
            ptrXmlBuffer.write();
            m_struXMLCfgInput.lpInBuffer = ptrXmlBuffer.getPointer();
            m_struXMLCfgInput.dwInBufferSize = doData.length;
            m_struXMLCfgInput.write();
            Log.i(TAG, "setData len = " + doData.length);
        }


        HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT m_struXMLCfgOutput = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT();
        m_struXMLCfgOutput.dwSize = m_struXMLCfgOutput.size();
        // The 2048-byte reply buffer lets the SDK write its response, but setData only reports
        // success as a boolean.
        m_struXMLCfgOutput.lpOutBuffer = new HCNetSDKByJNA.BYTE_ARRAY(SET_RECEIVE_BUFF_SIZE).getPointer();
        m_struXMLCfgOutput.dwOutBufferSize = SET_RECEIVE_BUFF_SIZE;
        if (!HCNetSDKJNAInstance.getInstance().NET_DVR_STDXMLConfig(loginId, m_struXMLCfgInput, m_struXMLCfgOutput)) {
            DLog.e(TAG, "setData error,error code = " + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError());
            return false;
        } else {
            DLog.d(TAG, "setData succ.");
            return true;
        }
    }

    /**
     * Returns the handle from NET_DVR_StartDownload, which downLoadProcess then polls, or -1 for a
     * negative login ID; command type 14 takes a structure holding the alarm channel number.
     */
    public static int downLoadFile(int loginId, int alarmChannelNumber, String downLoadFileName) {
        if ( loginId < 0 ) {
            DLog.i(TAG,"downLoadFile loginId error");
            return -1;
        }
        HCNetSDKByJNA.struAlarmChannel struInsets = new HCNetSDKByJNA.struAlarmChannel();
        struInsets.dwAlarmChanNum = alarmChannelNumber;
        struInsets.write();

        int dwCommandType = 14;
        int startDownload = HCNetSDKJNAInstance.getInstance().NET_DVR_StartDownload(loginId, dwCommandType, struInsets.getPointer(), struInsets.size(), downLoadFileName);
        DLog.i(TAG, "downLoadFile: NET_DVR_StartDownload ret = " + startDownload);

        return startDownload;
    }

    /**
     * 返回下载进度，或者 1010/1011/1012 状态码
     */
    public static int downLoadProcess(int loginId, int iFileHandle) {
        // A negative login ID returns 1205, a code distinct from 1010, 1011 and 1012.
        if ( loginId < 0 ) {
            DLog.i(TAG,"downLoadFile loginId error");
            return 1205;
        }
        IntByReference refValue = new IntByReference(0);
        refValue.setValue(0);
        int iErrno = HCNetSDKJNAInstance.getInstance().NET_DVR_GetDownloadState(iFileHandle, refValue);
        DLog.i(TAG, "downLoadFile: NET_DVR_GetDownloadState ret = " + iErrno);
        // Download state 1 stops the download and returns 1010. State 2 returns the progress from
        // refValue, so a value of 45 returns 45. State 4 stops and returns 1012. State 3 and any
        // other state stop and leave 1011. After any state other than 2 the handle has been
        // stopped.
        int iResult = 1011;
        if (iErrno == 1) { // success
            HCNetSDKJNAInstance.getInstance().NET_DVR_StopDownload(iFileHandle);
            iResult = 1010;
        } else if (iErrno == 2) {
            iResult = refValue.getValue();
        } else if (iErrno == 3) {
            HCNetSDKJNAInstance.getInstance().NET_DVR_StopDownload(iFileHandle);
        } else if (iErrno == 4) {
            iResult = 1012;
            HCNetSDKJNAInstance.getInstance().NET_DVR_StopDownload(iFileHandle);
        } else {
            HCNetSDKJNAInstance.getInstance().NET_DVR_StopDownload(iFileHandle);
        }

        return iResult;
    }

    public static int setLargeData(String ip, int port, byte[] body) {
        // Frame layout: a 32-byte header, then the body. A 1000-byte body gives bodyLen 1032,
        // written at offset 0, and 0x117004 written at offset 12; all other header bytes stay zero
        // from array initialization.
        int bodyLen = body.length + 32;
        // The check includes the header, so the largest accepted body is 20971520 − 32 = 20971488
        // bytes; anything larger returns 1003.
        if(bodyLen > MAX_SEND_DATA_SIZE) {
            DLog.i(TAG,"setLargeData length is too large.");
            return 1003;
        }
        byte[] sendBuffer = new byte[bodyLen];
        BytesUtils.htonlIntToSendBuffer(sendBuffer,bodyLen,0,4);
        BytesUtils.htonlIntToSendBuffer(sendBuffer, 0x117004, 12,4);
        System.arraycopy(body, 0, sendBuffer, 32, body.length);
        OutputStream os = null;
        InputStream is = null;
        Socket socket = null;
        try {
            socket = new Socket(ip, port);
            Log.i(TAG,"setLargeData: isConnected = " + socket.isConnected());
            os = socket.getOutputStream();
            is = socket.getInputStream();
            os.write(sendBuffer);
            os.flush();
            byte[] recvBuffer = new byte[100];
            // Reads until at least 12 of at most 100 bytes have arrived; the status is taken from
            // bytes 8-11 of what arrived.
            int recvLen = 0;
            int n;
            while (recvLen < 12 && (n = is.read(recvBuffer, recvLen, recvBuffer.length - recvLen)) != -1) {
                recvLen += n;
            }
            if (recvLen < 12) {
                throw new EOFException("setLargeData reply too short, len = " + recvLen);
            }
            // The status is read from bytes 8–11 of the reply by recvBufToInt2 and returned as the
            // method's result.
            int recvBodyLen = BytesUtils.recvBufToInt2(recvBuffer, 8, 4);
            DLog.i(TAG,"setLargeData: send len = " + bodyLen + ",receive len = " + recvLen +  ",status = " + recvBodyLen);
            return recvBodyLen;
        } catch (IOException e) {
            e.printStackTrace();
            return 1004;
        }finally {
            // Each close is wrapped in its own try, so a failure closing one stream is only logged
            // and the remaining stream and socket still get closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(socket != null){
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the raw reply bytes, or null for a negative ID or an SDK failure; the method is
     * synchronized, so calls to it are serialized on the class.
     */
    public static synchronized byte[] getData(int lUserID, byte[] doData) {
        if (lUserID < 0) {
            Log.i(TAG, "setData loginId error");
            return null;
        }
        HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT inputParam = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT();
        inputParam.dwSize = inputParam.size();

        HCNetSDKByJNA.BYTE_ARRAY ptrUrl = new HCNetSDKByJNA.BYTE_ARRAY(URL_GET.length() + 8);
        System.arraycopy(URL_GET.getBytes(), 0, ptrUrl.byValue, 0, URL_GET.length());
        ptrUrl.write();
        inputParam.lpRequestUrl = ptrUrl.getPointer();
        inputParam.dwRequestUrlLen = URL_GET.length();

        if (null != doData) {
            HCNetSDKByJNA.BYTE_ARRAY ptrXmlBuffer = new HCNetSDKByJNA.BYTE_ARRAY(doData.length);
            ptrXmlBuffer.byValue = doData;
            ptrXmlBuffer.write();
            inputParam.lpInBuffer = ptrXmlBuffer.getPointer();
            inputParam.dwInBufferSize = doData.length;
            inputParam.write();
        }


        HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT outputParam = new HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT();
        outputParam.dwSize = outputParam.size();
        outputParam.lpOutBuffer = new HCNetSDKByJNA.BYTE_ARRAY(GET_RECEIVE_BUFF_SIZE).getPointer();
        outputParam.dwOutBufferSize = GET_RECEIVE_BUFF_SIZE;
        // 2048 << 3 = 16384 bytes are set aside for the SDK's status output.
        outputParam.lpStatusBuffer = new HCNetSDKByJNA.BYTE_ARRAY(GET_RECEIVE_BUFF_SIZE << 3).getPointer();  // 16K
        outputParam.dwStatusSize = GET_RECEIVE_BUFF_SIZE << 3;
        outputParam.write();
        if (!HCNetSDKJNAInstance.getInstance().NET_DVR_STDXMLConfig(lUserID, inputParam, outputParam)) {
            Log.e(TAG, "getData error,error code = " + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError());
            return null;
        } else {
            Log.d(TAG, "getData succ. receive size = " + outputParam.dwReturnedXMLSize);
            // The copy is always GET_RECEIVE_BUFF_SIZE bytes long, not dwReturnedXMLSize, so
            // callers get the reply followed by the rest of the 2048-byte buffer.
            return outputParam.lpOutBuffer.getByteArray(0, GET_RECEIVE_BUFF_SIZE);
        }
    }

    /**
     * Does the same lazy init as login; once init has succeeded, further calls do nothing.
     */
    public static void sdkInit() {
        if(!isInit) {
            isInit = HCNetSDK.getInstance().NET_DVR_Init();
            Log.e(TAG, "sdkInit = " + isInit);
        }
    }

    public static boolean boardReboot(int loginId) {
        if(loginId < 0) {
            Log.i(TAG,"boardReboot loginId error");
            return false;
        }
        // Returns the SDK's boolean result for the reboot request.
        return HCNetSDK.getInstance().NET_DVR_RebootDVR(loginId);
    }

    /**
     * Cleans up only if init succeeded, then clears the flag so a later login or sdkInit
     * initializes the SDK again.
     */
    public static void sdkDestory() {
        if(isInit) {
            Log.i(TAG,"sdkDestory " + HCNetSDK.getInstance().NET_DVR_Cleanup());
            isInit = false;
        }
    }

}
