/*
 * Declares native structures and functions of the device network SDK for JNA. JNA binds each
 * method to the native function with the same name and lays out each Structure's memory in its
 * FieldOrder. HCNetSDKJNAInstance loads the library against this interface.
 */
package com.hikvision.smarteyes.common.hcnet;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * JNA binding of the calls of the device network SDK library (libhcnetsdk) that the Java SDK
 * does not offer.
 */
public interface HCNetSDKByJNA extends Library {

    /**
     * A native byte buffer.
     */
    @Structure.FieldOrder({"byValue"})
    class BYTE_ARRAY extends Structure {
        // The size is fixed at construction, so the structure's native memory holds exactly
        // byValue.length bytes and its pointer can serve as a buffer of that length.
        public byte[] byValue;

        public BYTE_ARRAY(int size) {
            byValue = new byte[size];
        }
    }

    /**
     * FieldOrder must follow the native struct's field order, because JNA places fields in this
     * order; reordering would shift every field after the change.
     */
    @Structure.FieldOrder({"dwSize", "lpRequestUrl", "dwRequestUrlLen", "lpInBuffer", "dwInBufferSize", "dwRecvTimeOut", "byRes"})
    class NET_DVR_XML_CONFIG_INPUT extends Structure {
        public int dwSize;
        public Pointer lpRequestUrl;
        public int dwRequestUrlLen;
        public Pointer lpInBuffer;
        public int dwInBufferSize;
        public int dwRecvTimeOut;
        // Reserved tail of 32 bytes, needed so the structure's total size matches the native one.
        public byte[] byRes = new byte[32];
    }

    @Structure.FieldOrder({"dwSize", "lpOutBuffer", "dwOutBufferSize", "dwReturnedXMLSize", "lpStatusBuffer", "dwStatusSize", "byRes"})
    class NET_DVR_XML_CONFIG_OUTPUT extends Structure {
        public int dwSize;
        public Pointer lpOutBuffer;
        public int dwOutBufferSize;
        public int dwReturnedXMLSize;
        public Pointer lpStatusBuffer;
        public int dwStatusSize;
        public byte[] byRes = new byte[32];
    }

    @Structure.FieldOrder({"dwAlarmChanNum"})
    class struAlarmChannel extends Structure {
        public int dwAlarmChanNum;
    }

    @Structure.FieldOrder({"lChannel", "dwStreamType", "dwLinkMode", "hPlayWnd", "bBlocked", "byRes"})
    class NET_DVR_PREVIEWINFO extends Structure {
        public int lChannel;
        public int dwStreamType;
        public int dwLinkMode;
        public Pointer hPlayWnd;
        public int bBlocked;
        // 236 reserved bytes, kept so the native size matches.
        public byte[] byRes = new byte[236];
    }

    /**
     * Stream data of a real play: dwDataType 1 is the stream header, 2 stream data.
     */
    interface FRealDataCallBack_V30 extends Callback {
        /**
         * JNA calls invoke from a native thread; the callback object must stay strongly referenced
         * while the play runs, or the garbage collector may free it.
         */
        void invoke(int lRealHandle, int dwDataType, Pointer pBuffer, int dwBufSize, Pointer pUser);
    }

    boolean NET_DVR_RemoteControl(int lUserID, int dwCommand, Pointer lpInBuffer, int dwInBufferSize);

    boolean NET_DVR_STDXMLConfig(int lUserID, NET_DVR_XML_CONFIG_INPUT lpInputParam, NET_DVR_XML_CONFIG_OUTPUT lpOutputParam);

    int NET_DVR_GetLastError();

    int NET_DVR_StartDownload(int lUserID, int dwDownloadType, Pointer lpInBuffer, int dwInBufferSize, String sFileName);

    /**
     * pProgress is an out-parameter; read it with getValue after the call returns.
     */
    int NET_DVR_GetDownloadState(int lDownloadHandle, IntByReference pProgress);

    boolean NET_DVR_StopDownload(int lDownloadHandle);

    int NET_DVR_RealPlay_V40(int lUserID, NET_DVR_PREVIEWINFO lpPreviewInfo, FRealDataCallBack_V30 fRealDataCallBack_V30, Pointer pUser);

    boolean NET_DVR_StopRealPlay(int lRealHandle);

    int NET_DVR_Upgrade_V40(int lUserID, int dwUpgradeType, String sFileName, Pointer pInbuffer, int dwBufferLen);

    int NET_DVR_GetUpgradeProgress(int lUpgradeHandle);

    int NET_DVR_GetUpgradeState(int lUpgradeHandle);

    boolean NET_DVR_CloseUpgradeHandle(int lUpgradeHandle);
}
