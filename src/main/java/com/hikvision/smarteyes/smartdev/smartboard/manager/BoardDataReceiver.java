/*
 * Runs a TCP server that accepts connections from one fixed peer address, reads framed packets
 * made of a 16-byte header plus a payload, and hands each payload to a pool task that decodes it
 * by data type. Decoded identify results, face captures and face positions become app data objects
 * that are appended to bounded queues and announced through SdkEventUtil events; callers drain the
 * queues with the get methods, which return and clear them. Key-point packets fill faceRectFMap,
 * which later position packets read to attach eye, nose and mouth points. Feature packets complete
 * enrollments registered through addFaceInfo by matching the face id, store the model through
 * SmartDBHelper and report an insert result code. startServer must run before any traffic;
 * stopServer closes the listener and every tracked socket and drops the cached config and database
 * helper.
 */
package com.hikvision.smarteyes.smartdev.smartboard.manager;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.hikvision.smarteyes.facelib.FaceInfoBase;
import com.hikvision.smarteyes.facelib.SmartDBHelper;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.IdentifyResultData;
import com.hikvision.smarteyes.smartdev.data.SdkConfig;
import com.hikvision.smarteyes.smartdev.smartboard.data.AlarmHeader;
import com.hikvision.smarteyes.smartdev.smartboard.data.AlarmRetHeader;
import com.hikvision.smarteyes.smartdev.smartboard.data.DspPositionInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.BaseSmartInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceCapture;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceDefendFake;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceFeature;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceIdentifyResult;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceKeyPointInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FacePersonNum;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FacePositionInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceVCAInfo;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BoardDataReceiver {
    private static final String TAG = "BoardDataReceiver";
    private Context context;
    private Object lock = new Object();
    private ServerThread serverThread;
    /**
     * Pending enrollments keyed by face id as a decimal string; filled by addFaceInfo and removed
     * by sendFaceBuildResult for any feature packet whose status is not 1.
     */
    private Map<String, FaceInfoBase> faceInfoBaseMap = new ConcurrentHashMap<>();
    /**
     * Key points per face id string, written by type-9 packets and read by sendFaceLocationInfo;
     * it is emptied wholesale once it holds more than 100 entries, or through clearKeyMap.
     */
    private Map<String, FaceRectF> faceRectFMap = new ConcurrentHashMap<>();

    private List<FaceAttributes> faceAttributes = new ArrayList<>();
    private List<FaceCapture> faceCaptures = new ArrayList<>();
    private List<FaceDefendFake> faceDefendFakes = new ArrayList<>();
    private List<FaceFeature> faceFeatures = new ArrayList<>();
    private List<FaceIdentifyResult> faceIdentifyResults = new ArrayList<>();
    private List<FaceVCAInfo> faceVCAInfos = new ArrayList<>();
    private List<FacePersonNum> facePersonNums = new ArrayList<>();
    private List<FacePositionInfo> facePositionInfos = new ArrayList<>();
    private List<FaceKeyPointInfo> faceKeyPointInfos = new ArrayList<>();
    /**
     * Fetched lazily from SmartDevMgr in sendIdentifyResult and set back to null by stopServer, so
     * each server session reads the config afresh.
     */
    private SdkConfig sdkConfig;
    /**
     * Data index (as a string) mapped to the epoch second it was last reported, used to suppress
     * repeats within the recognition interval; only touched while holding identifyLock.
     */
    private HashMap<String, Integer> recogIntervalMap = new HashMap<>();
    private SmartDBHelper smartDBHelper;
    private final Object identifyLock = new Object();
    private final Object captureLock = new Object();
    private final Object locationLock = new Object();
    private final Object lock4 = new Object();
    private final Object lock5 = new Object();
    private final Object lock6 = new Object();

    /**
     * Output queues, each guarded by synchronizing on the list itself and capped at 100 entries
     * with the oldest dropped first.
     */
    private List<IdentifyResultData> identifyResultDatas = new ArrayList<>();
    private List<FaceLocationData> faceLocationDatas = new ArrayList<>();
    private List<FaceCaptureData> captureDatas = new ArrayList<>();

    private ServerSocket mServerSocket = null;
    /**
     * Volatile because stopServer writes it on a caller thread while the server thread and pool
     * tasks read it.
     */
    private volatile boolean canAccecptClient = true;
    /**
     * Zero means not fetched yet; filled on the first stored model and kept for the object's
     * lifetime, since stopServer does not reset it.
     */
    private int modelType;

    /**
     * Upper bound for the payload length taken from a header; a larger value ends that connection.
     */
    private static final int MAX_SMART_DATA_SIZE = 10 * 1024 * 1024;
    /**
     * Accepted connections, tracked so stopServer can close them; readers remove their own socket
     * when they finish.
     */
    private List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());

    /**
     * Adding a second entry with the same id replaces the first, so only the latest one is
     * completed by the feature packet.
     */
    protected void addFaceInfo(FaceInfoBase faceInfoBase) {
        this.faceInfoBaseMap.put(String.valueOf(faceInfoBase.getId()), faceInfoBase);
        Log.i(TAG, "addFaceInfo: seq = " + faceInfoBase.getId() + ",size = "+faceInfoBaseMap.size());
    }

    protected void clearKeyMap() {
        this.faceRectFMap.clear();
    }

    protected int getMapSize() {
        return faceInfoBaseMap.size();
    }

    public BoardDataReceiver(Context context) {
        this.context = context;
    }

    /**
     * Copies and clears under the list's monitor, so a result queued concurrently lands either in
     * this array or in the next call, never in both; returns an empty array when nothing is
     * queued.
     */
    public IdentifyResultData[] getIdentifyResultDatas() {
        synchronized (this.identifyResultDatas) {
            IdentifyResultData[] list = new IdentifyResultData[identifyResultDatas.size()];
            list = identifyResultDatas.toArray(list);
            identifyResultDatas.clear();
            return list;
        }
    }

    public FaceLocationData[] getFaceLocationData() {
        synchronized (this.faceLocationDatas) {
            FaceLocationData[] list = new FaceLocationData[faceLocationDatas.size()];
            list = faceLocationDatas.toArray(list);
            faceLocationDatas.clear();
            return list;
        }
    }

    public FaceCaptureData[] getFaceCaptureData() {
        synchronized (this.captureDatas) {
            FaceCaptureData[] list = new FaceCaptureData[captureDatas.size()];
            list = captureDatas.toArray(list);
            captureDatas.clear();
            return list;
        }
    }

    /**
     * Clears sockets left from an earlier session and resets the flag before the thread starts,
     * since the thread's loops exit as soon as the flag reads false.
     */
    public void startServer() {
        sockets.clear();
        this.canAccecptClient = true;
        serverThread = new ServerThread();
        serverThread.start();
    }

    /**
     * The flag is cleared first so the accept loop and dispatchData stop; closing mServerSocket
     * then makes a blocked accept throw, and the loop exits on the false flag.
     */
    public void stopServer() {
        Log.i(TAG, "stopServer: stopServer enter");
        this.canAccecptClient = false;
        sdkConfig = null;
        smartDBHelper = null;
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
                mServerSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "stopServer: stopServer end");
        // Closing each stream and socket makes reader tasks blocked in read throw; their finally
        // blocks call sockets.remove, which waits on this monitor until the loop and clear are
        // done.
        synchronized (sockets) {
            for (int i = 0; i < sockets.size(); i++) {
                if (sockets.get(i) != null) {
                    try {
                        sockets.get(i).getInputStream().close();
                    } catch (IOException e) {
                        DLog.e(TAG,"stopServer: close scket e = "+e.getMessage());
                    }
                    try {
                        sockets.get(i).getOutputStream().close();
                    } catch (IOException e) {
                        DLog.e(TAG,"stopServer: close scket e = "+e.getMessage());
                    }
                    try {
                        sockets.get(i).close();
                    } catch (IOException e) {
                        DLog.e(TAG,"stopServer: close scket e = "+e.getMessage());
                    }
                }
            }

            sockets.clear();
        }
    }

    /**
     * Works in two phases: bind the listener, retrying until it succeeds or the server is stopped,
     * then accept connections until the flag clears.
     */
    private class ServerThread extends Thread {

        @Override
        public void run() {
            // 1.创建一个服务器端Socket，即ServerSocket，指定绑定的端口，并继续监听
            while (canAccecptClient) {
                try {
                    // Binds port 8009 with a backlog of 50 on one fixed local address; any failure
                    // is logged and retried after a 5-second pause while the flag stays true.
                    mServerSocket = new ServerSocket(8009, 50, InetAddress.getByName("203.0.113.2"));
                    DLog.i(TAG, "server socket create successful!");
                    break;
                } catch (Exception e) {
                    DLog.i(TAG, "server socket create e=" + e.toString());
                }

                // An interrupt only cuts the pause short; the loop condition alone decides whether
                // to retry.
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                }
            }

            // Reached when stopServer cleared the flag before any bind succeeded.
            if (mServerSocket == null) {
                DLog.e(TAG, "server socket create failure!");
                canAccecptClient = false;
                return;
            }

            // An accept failure, including the one caused by stopServer closing the listener,
            // leaves socket null, so the loop just re-checks the flag.
            while (canAccecptClient) {
                Socket socket = null;
                try {
                    // 2.调用accept()方法开始监听，等待客户端的连接
                    socket = mServerSocket.accept();
                } catch (Exception e) {
                    DLog.i(TAG, "accept e=" + e.toString());
                }

                DLog.i(TAG, "canAccecptClient[" + canAccecptClient + "],socket is null[" + (null == socket) + "]");

                if (canAccecptClient == true && null != socket) {
                    DLog.i(TAG, "new host from addr: " + socket.getInetAddress().getHostAddress());
                    // Only connections from one fixed peer address are tracked and read; a
                    // connection from any other address gets no reader task.
                    if (socket.getInetAddress().getHostAddress().equals("203.0.113.1")) {
                        sockets.add(socket);
                        processSmartData(socket);
                    }
                }
            }
            DLog.i(TAG, "server socket end!");
            // Covers a loop exit that did not come from stopServer closing the listener; finally
            // nulls the field either way.
            try {
                if (mServerSocket != null)
                    mServerSocket.close();
            } catch (IOException e) {
            } finally {
                mServerSocket = null;
            }
        }

    }

    /**
     * Starts one pool task per connection that loops: read a header, validate it, wait for the
     * payload, read it, dispatch it, then send a reply with value 1; any break sends a single
     * reply with value -1 before closing, while an exception closes without that reply.
     */
    private void processSmartData(final Socket socket) {
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {
                    // 3.获取输入流
                    is = socket.getInputStream();
                    os = socket.getOutputStream();
                    // One reply header object is reused for every reply; only its return value
                    // changes.
                    AlarmRetHeader alarmRetHeader = new AlarmRetHeader();
                    while (socket.isConnected()) {
                        // Reads until the whole 16-byte header has arrived. End of stream before
                        // that ends the connection. There is no timeout here, so an idle peer
                        // holds this pool thread in the read.
                        byte[] header = new byte[16];
                        int nreaded = 0;
                        int n;
                        // A read call with a positive length blocks until at least one byte or end
                        // of stream, so the loop ends either with 16 bytes or with -1 from a
                        // closed peer.
                        while (nreaded < 16 && (n = is.read(header, nreaded, 16 - nreaded)) > 0) {
                            nreaded += n;
                        }
                        if (nreaded != 16) {
                            DLog.i(TAG, "processSmartData read header error.");
                            break;
                        }
                        AlarmHeader smartHeader = AlarmHeader.createFromBuf(header);
                        // Types 1 to 9 are accepted; type 7 passes this check but dispatchData has
                        // no case for it, so its payload is acknowledged and then dropped.
                        if (smartHeader.getDataType() <= 0 || smartHeader.getDataType() > 9) {
                            DLog.i(TAG, "processSmartData header type error.");
                            break;
                        }
                        // The header length includes the header itself: a length of 1040 gives
                        // 1024 payload bytes, while a length of 16 or less gives datalen <= 0 and
                        // ends the connection.
                        int datalen = smartHeader.getLength() - 16;
                        if (datalen > MAX_SMART_DATA_SIZE || datalen <= 0) {
                            DLog.i(TAG, "processSmartData data len is error.");
                            break;
                        }
                        // Polls available() every 1 ms for up to about one second until the whole
                        // payload is buffered; if it never is, the connection ends with the -1
                        // reply.
                        boolean bAvailable = false;
                        long lastAvailblMillis = System.currentTimeMillis();
                        byte[] data = new byte[datalen];
                        while (true) {
                            if (is.available() >= datalen) {
                                bAvailable = true;
                                break;
                            }
                            Log.i(TAG, "run: available = " + is.available());
                            Thread.sleep(1);
                            if ((System.currentTimeMillis() - lastAvailblMillis) > 1000) {
                                break;
                            }
                        }
                        if (!bAvailable) {
                            DLog.i(TAG, "processSmartData wait read available is timeout.");
                            break;
                        }
                        byte[] tempData = new byte[1024];
                        int readlen = 0;
                        int totalRead = 0;
                        // Reads in chunks of at most 1024 bytes and never past datalen, so the
                        // next packet's header stays in the stream; for example, datalen 2500 is
                        // read as 1024, 1024 and 452.
                        do {
                            // never read past this packet's payload
                            readlen = is.read(tempData, 0, Math.min(tempData.length, datalen - totalRead));
                            if (readlen > 0) {
                                System.arraycopy(tempData, 0, data, totalRead, readlen);
                                totalRead += readlen;
                            } else {
                                break;
                            }
                        } while (totalRead < datalen);
                        // Dispatch only queues a pool task, so the reply with value 1 goes out
                        // before the payload is decoded and does not report decode results.
                        BaseSmartInfo smartInfo = new BaseSmartInfo(smartHeader.getDataType(), data);
                        dispatchData(smartInfo);

                        alarmRetHeader.setRetVal(1);
                        os.write(alarmRetHeader.createSendBuf());
                        os.flush();
                    }

                    alarmRetHeader.setRetVal(-1);
                    os.write(alarmRetHeader.createSendBuf());
                    os.flush();
                    DLog.i(TAG, "processSmartData: close this socket.");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (socket != null) {
                        sockets.remove(socket);
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops packets once the server is stopped; decoding runs on a separate pool task, so packets
     * from one connection can be handled in a different order than they arrived. Types 2, 5 and 6
     * are parsed and the result discarded.
     */
    private void dispatchData(final BaseSmartInfo baseSmartInfo) {
        if (!canAccecptClient) {
            return;
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                switch (baseSmartInfo.getDataType()) {
                    case 1:
                        FaceIdentifyResult faceIdentifyResult = FaceIdentifyResult.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        Log.i(TAG, "dispatchData: receive FaceIdentifyResult.");
                        sendIdentifyResult(faceIdentifyResult);
                        break;
                    case 2:
                        FaceAttributes.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        break;
                    case 3:
                        FaceCapture faceCapture = FaceCapture.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        Log.i(TAG, "dispatchData: receive FaceCapture.");
                        sendCaptureResult(faceCapture);
                        break;
                    case 4:
                        FaceFeature faceFeature = FaceFeature.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        Log.i(TAG, "dispatchData: receive FaceFeature.");
                        sendFaceBuildResult(faceFeature);
                        break;
                    case 5:
                        FaceDefendFake.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        break;
                    case 6:
                        FaceVCAInfo.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        break;
                    case 8:
                        FacePositionInfo facePositionInfo = FacePositionInfo.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        Log.i(TAG, "dispatchData: receive FacePositionInfo.");
                        sendFaceLocationInfo(facePositionInfo);
                        break;
                    case 9:
                        FaceKeyPointInfo faceKeyPointInfo = FaceKeyPointInfo.createFormBuf(baseSmartInfo.getSmartData(), 0);
                        // The map is emptied before the insert once it passes 100 entries, so key
                        // points of faces still on screen are lost until their next type-9 packet.
                        if (faceRectFMap.size() > 100) {
                            faceRectFMap.clear();
                        }
                        Log.i(TAG, "dispatchData: receive FaceKeyPointInfo.");
                        int faceID = faceKeyPointInfo.getFaceId();
                        FaceRectF faceRectF = new FaceRectF(faceID);
                        faceRectF.setFeaturePoint(faceKeyPointInfo.getLeftEye(), faceKeyPointInfo.getRightEye(),
                                faceKeyPointInfo.getNoseTip(), faceKeyPointInfo.getLeftMouth(), faceKeyPointInfo.getRightMouth());
                        // A later key-point packet for the same face id replaces the earlier one.
                        faceRectFMap.put(String.valueOf(faceID), faceRectF);
                        break;
                }
            }
        });
    }

    /**
     * Applies the recognition-interval filter to each matched entry, looks up the stored face by
     * its data index, queues the result with its similarity and raises event 0 once per packet.
     */
    private void sendIdentifyResult(FaceIdentifyResult f) {
        // Reads the field into a local so that stopServer nulling it mid-call does not affect this
        // call.
        SdkConfig sdkConfig = this.sdkConfig;
        if (sdkConfig == null) {
            sdkConfig = SmartDevMgr.getInstances(context).getSdkConfig();
            this.sdkConfig = sdkConfig;
        }
        synchronized (identifyLock) {
            DLog.i(TAG, "sendIdentifyResult: FaceIdentifyResult f = "+f);
            int sec = sdkConfig.getRecogInterval();
            // Whole epoch seconds, matching the values stored in recogIntervalMap.
            int timenow = (int) (System.currentTimeMillis()/1000);
            // Prunes entries older than the interval; with an interval of 5, an entry stored at
            // second 100 is removed at 106 (6 > 5) but kept at 105, so a repeat at 105 is still
            // suppressed.
            if (sdkConfig.getRecogInterval() > 0) {
                // Keys are collected first and removed afterwards, since removing from a HashMap
                // while iterating its keySet throws ConcurrentModificationException.
                Set<String> keys = new HashSet<>();
                for (String string:recogIntervalMap.keySet()) {
                    if (timenow - recogIntervalMap.get(string) > sec) {
                        keys.add(string);
                    }
                }
                for (String string:keys) {
                    recogIntervalMap.remove(string);
                }
            }
            boolean hasResult = false;
            for (int i=0; i<f.getNum(); i++) {
                IdentifyResultData data = new IdentifyResultData();
                int seq = f.getInfos()[i].getDataIdx();
                // A data index already in the map is skipped; a new one is recorded with the
                // current second. With an interval of 0 or less there is no filtering and the map
                // is left untouched.
                if (sdkConfig.getRecogInterval() > 0) {
                    if (recogIntervalMap.containsKey(String.valueOf(seq))) {
                        continue;
                    } else {
                        recogIntervalMap.put(String.valueOf(seq), timenow);
                    }
                }
                SmartDBHelper smartDBHelper = this.smartDBHelper;
                if (smartDBHelper == null) {
                    DLog.i(TAG, "sendIdentifyResult: smartDBHelper == null.");
                    smartDBHelper = SmartDBHelper.getInstance(context);
                    this.smartDBHelper = smartDBHelper;
                }
                // A null result means no stored row for this index; the entry is logged and not
                // queued, yet hasResult is still set for it.
                ContentValues contentValues = smartDBHelper.querySmartData(seq);
                if (contentValues == null) {
                    DLog.e(TAG, "sendIdentifyResult: querySmartData result null.");
                } else {
                    data.setFaceInfo(contentValues);
                    data.setSim(f.getInfos()[i].getSim());
                    synchronized (identifyResultDatas) {
                        identifyResultDatas.add(data);
                        if (identifyResultDatas.size() > 100) {
                            identifyResultDatas.remove(0);
                        }
                    }
                }
                hasResult = true;
            }
            // One event per packet, no matter how many entries were queued.
            if (hasResult) {
                SdkEventUtil.sendSmartInfoEvent(0);
            }
        }
    }

    /**
     * Set to true after every capture and cleared only when a caller uses setSingleCap.
     */
    private boolean isSingleCap = false;
    public boolean isSingleCap() {
        return isSingleCap;
    }

    public void setSingleCap(boolean singleCap) {
        isSingleCap = singleCap;
    }

    private void sendCaptureResult(FaceCapture f) {
        DLog.i(TAG, "sendCaptureResult: FaceCapture f = "+f);
        // Queues the picture with its size, capped at 100 with the oldest dropped, then raises
        // event 2.
        synchronized (captureLock) {
            FaceCaptureData data = new FaceCaptureData();
            data.setBmpPic(f.getFacePic());
            data.setHeight(f.getHeight());
            data.setWidth(f.getWidth());
            synchronized (captureDatas) {
                captureDatas.add(data);
                if (captureDatas.size() > 100) {
                    captureDatas.remove(0);
                }
            }
            SdkEventUtil.sendSmartInfoEvent(2);
            isSingleCap = true;
        }

    }

    /**
     * Builds one rectangle per reported face and copies in the key points stored for the same face
     * id, if any; the stored points are not removed, so later frames reuse them until replaced or
     * cleared.
     */
    private void sendFaceLocationInfo(FacePositionInfo f) {
        FaceLocationData data = new FaceLocationData();
        FaceRectF[] list = new FaceRectF[f.getNum()];
        for (int i=0; i<f.getNum(); i++) {
            DspPositionInfo info = f.getPositionInfos()[i];
            FaceRectF faceRectF = new FaceRectF(info.getFaceId(), info.getRectF().getX(),
                    info.getRectF().getY(), info.getRectF().getWidth(), info.getRectF().getHeight());
            FaceRectF faceRectF1 = faceRectFMap.get(String.valueOf(info.getFaceId()));
            if (faceRectF1 != null) {
                faceRectF.setFeaturePoint(faceRectF1.getLeftEye(), faceRectF1.getRightEye(),
                        faceRectF1.getNose(), faceRectF1.getLeftMouse(), faceRectF1.getRightMouse());
            }
            list[i] = faceRectF;
        }
        data.setFaceRectFS(list);
        // Queues the frame's rectangles and raises event 1 under locationLock, so these two steps
        // are never interleaved with another position packet's.
        synchronized (this.locationLock) {
            synchronized (faceLocationDatas) {
                faceLocationDatas.add(data);
                if (faceLocationDatas.size() > 100) {
                    faceLocationDatas.remove(0);
                }
            }
            SdkEventUtil.sendSmartInfoEvent(1);
        }
    }

    /**
     * Status 1 is ignored and leaves the pending entry in place; any other status removes it.
     * Status other than 2 reports dspErrorConvert's code, a null model reports 1271, no pending
     * entry reports 1138, and otherwise the model is stored and the insert result reported.
     */
    private void sendFaceBuildResult(FaceFeature faceFeature) {
        int status = faceFeature.getFacePicHeader().getFaceStatus();
        if (status == 1) {
            DLog.i(TAG, "sendFaceBuildResult: FACE_MODEL_STATUS_READY error.");
            return;
        }
        String seq = String.valueOf(faceFeature.getFacePicHeader().getFaceId());
        DLog.i(TAG, "sendFaceBuildResult receive seq = "+seq);
        // Removed before the status checks, so a failed build does not leave a stale pending entry
        // behind.
        FaceInfoBase faceInfoBase = faceInfoBaseMap.remove(seq);
        if (status != 2) {
            DLog.i(TAG, "sendFaceBuildResult: status error.= "+status);
            SdkEventUtil.sendDevInsertFaceEvent(faceFeature.getFacePicHeader().getFaceId(), dspErrorConvert(status), null, null);
            return;
        }

        byte[] model = faceFeature.getFaceModel();
        if (model == null) {
            DLog.i(TAG, "sendFaceBuildResult: model null.");
            SdkEventUtil.sendDevInsertFaceEvent(faceFeature.getFacePicHeader().getFaceId(), 1271, null, null);
            return;
        }
        if (faceInfoBase == null) {
            SdkEventUtil.sendDevInsertFaceEvent(faceFeature.getFacePicHeader().getFaceId(), 1138, null, null);
            return;
        }
        // Fetched once and cached, since the model type is the same for every stored face.
        if (modelType == 0) {
            modelType = SmartDevMgr.getInstances(context).getModelDataType();
        }
        faceInfoBase.setModelType(modelType);
        faceInfoBase.setModelData(model);
        SmartDBHelper smartDBHelper = this.smartDBHelper;
        if (smartDBHelper == null) {
            DLog.i(TAG, "sendFaceBuildResult: smartDBHelper == null ");
            smartDBHelper = SmartDBHelper.getInstance(context);
            this.smartDBHelper = smartDBHelper;
        }
        int ret = smartDBHelper.insertSmartData(faceInfoBase);
        SdkEventUtil.sendDevInsertFaceEvent(faceFeature.getFacePicHeader().getFaceId(), ret, null, null);
    }

    /**
     * Returns and clears under lock; toArray with a zero-length array allocates one of the right
     * size, so an empty list yields an empty array.
     */
    public FaceAttributes[] getFaceAttributes() {
        synchronized (lock) {
            FaceAttributes[] list = new FaceAttributes[0];
            list = faceAttributes.toArray(list);
            faceAttributes.clear();
            return list;
        }
    }

    public FaceCapture[] getFaceCaptures() {
        synchronized (lock) {
            FaceCapture[] list = new FaceCapture[0];
            list = faceCaptures.toArray(list);
            faceCaptures.clear();
            return list;

        }
    }

    public FaceDefendFake[] getFaceDefendFakes() {
        synchronized (lock) {
            FaceDefendFake[] list = new FaceDefendFake[0];
            list = faceDefendFakes.toArray(list);
            faceDefendFakes.clear();
            return list;

        }
    }

    public FaceFeature[] getFaceFeatures() {
        synchronized (lock) {
            FaceFeature[] list = new FaceFeature[0];
            list = faceFeatures.toArray(list);
            faceFeatures.clear();
            return list;

        }
    }

    public FaceIdentifyResult[] getFaceIdentifyResults() {
        synchronized (lock) {
            FaceIdentifyResult[] list = new FaceIdentifyResult[0];
            list = faceIdentifyResults.toArray(list);
            faceIdentifyResults.clear();
            return list;

        }
    }

    public FaceVCAInfo[] getFaceVCAInfos() {
        synchronized (lock) {
            FaceVCAInfo[] list = new FaceVCAInfo[0];
            list = faceVCAInfos.toArray(list);
            faceVCAInfos.clear();
            return list;

        }
    }

    public FacePersonNum[] getFacePersonNum() {
        synchronized (lock) {
            FacePersonNum[] list = new FacePersonNum[0];
            list = facePersonNums.toArray(list);
            facePersonNums.clear();
            return list;

        }
    }

    public FacePositionInfo[] getFacePositionInfo() {
        synchronized (lock) {
            FacePositionInfo[] list = new FacePositionInfo[0];
            list = facePositionInfos.toArray(list);
            facePositionInfos.clear();
            return list;

        }
    }

    /**
     * Same drain-and-clear under lock as the other get methods, so two callers never receive the
     * same entries.
     */
    public FaceKeyPointInfo[] getFaceKeyPointInfo() {
        synchronized (lock) {
            FaceKeyPointInfo[] list = new FaceKeyPointInfo[0];
            list = faceKeyPointInfos.toArray(list);
            faceKeyPointInfos.clear();
            return list;

        }
    }

    // maps a DSP face model status to an SDK error code
    private int dspErrorConvert(int dspStatus) {
        // Any status not listed keeps the default: status 4 gives 1236, while status 3 gives 1271.
        int ret = 1271;
        switch (dspStatus) {
            case 2:
                ret = 0;
                break;
            case 4:
                ret = 1236;
                break;
            case 7:
                ret = 1238;
                break;
            case 9:
                ret = 1240;
                break;
        }
        return ret;
    }
}
