package com.hikvision.smarteyes.smartdev.android;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.hikvision.smarteyes.aidl.CreateHandleParam;
import com.hikvision.smarteyes.aidl.DestroyHandleParam;
import com.hikvision.smarteyes.aidl.FrBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertBuildModelParam;
import com.hikvision.smarteyes.aidl.FrCertCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceCompareParam;
import com.hikvision.smarteyes.aidl.FrFaceConfigParam;
import com.hikvision.smarteyes.aidl.FrRectLandMarkDetectParam;
import com.hikvision.smarteyes.aidl.connection.ClientConnection;
import com.hikvision.smarteyes.certface.IdCardAnalysis;
import com.hikvision.smarteyes.certface.IdCardDriver;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.facelib.FaceInfoBase;
import com.hikvision.smarteyes.facelib.SmartDBHelper;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.CertFaceResultData;
import com.hikvision.smarteyes.smartdev.data.DevCertFaceEvent;
import com.hikvision.smarteyes.smartdev.data.DevSmartDataEvent;
import com.hikvision.smarteyes.smartdev.data.DevStatusEvent;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceOriginData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.IdentifyResultData;
import com.hikvision.smarteyes.smartdev.data.SdkConfig;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.YuvUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SoloFrMgr {
    /**
     * NO_CARD, GET_CARD_INFO and ERROR are matched against the return value of mxReadCardFullInfo
     * in the card-reading worker.
     */
    public static final int NO_CARD = 128;
    /**
     * Created by the synchronized static getInstance and cleared by destroy under the same class
     * monitor, so a later getInstance builds a fresh instance and binds the service again.
     */
    private static SoloFrMgr mInstance;
    public static final int GET_CARD_INFO = 0;
    public static final int ERROR = -100;

    private String TAG = "SoloFrMgr";
    /**
     * Set by setFaceConfig. When it is non-null and non-empty, cropOriData cuts every frame to it,
     * and sendRecogData rejects frames it does not fit inside.
     */
    private Rect detectRect;

    private IdCardDriver idCardDriver;
    /**
     * Holds the last detection result with faces from the rect listener, stored only when capture
     * on recognition is enabled.
     */
    FACE_RECT_KEYLANDMARK_DATA faceRectKeylandmarkData = null;
    /**
     * One crop per detected face, filled by cropCaptureResult in rectangle order, so a result's
     * rectId indexes it; sendIdentifyResult and sendCertFaceResult attach bitmaps[rectId] and the
     * capture worker publishes the whole array.
     */
    Bitmap[] bitmaps = null;

    /**
     * Values for currentMode and lastworkingMode. Every frame-driven worker loops only while
     * currentMode equals its own value, so assigning a new mode ends whichever worker was running.
     */
    private final int OPERATION_COMPARE = 1, OPERATION_DETECT = 2, OPREATION_DOWNLOADPIC = 3, OPERATION_CAPTURE = 4, OPERATION_CERTCOMPARE = 5, OPERATION_EMPTY = 0;

    /**
     * Volatile because pool workers and service callbacks read currentMode while caller threads
     * write it. lastworkingMode records the mode that was active at disconnect, for
     * continueLastWork.
     */
    private volatile int currentMode = OPERATION_EMPTY, lastworkingMode = OPERATION_EMPTY;
    /**
     * Read and set under the faceInfoBaseList monitor; true while a build worker is draining the
     * queue, so further facebuildModel calls only enqueue.
     */
    private volatile boolean isBuildModel = false;

    private Context mContext;


    /**
     * Each result list is paired with one lock object below. The identify, location and capture
     * lists keep the newest 100 entries; the cert-face and ID-card lists keep only the latest one.
     * Every get method returns the contents and clears the list.
     */
    private List<CertFaceResultData> certFaceResultDatas = new ArrayList<>();
    private List<IdentifyResultData> identifyResultDatas = new ArrayList<>();
    private List<Record> idCardInfoDatas = new ArrayList<>();
    private List<FaceLocationData> faceLocationDatas = new ArrayList<>();
    private List<FaceCaptureData> faceCaptureDatas = new ArrayList<>();
    /**
     * Pending model-build requests, guarded by the list's own monitor and consumed from the front
     * by the build worker.
     */
    private List<FaceInfoBase> faceInfoBaseList = new ArrayList<>();

    /**
     * Maps a face id, as a string, to the second it was last reported; sendIdentifyResult uses it
     * to drop repeat reports within the configured interval.
     */
    private HashMap<String, Integer> recogIntervalMap = new HashMap<>();

    //人脸抓拍模式
    private int FR_CAPTURE_FREE = 0;//自由模式
    /**
     * Free mode is 0: the capture worker leaves frames untouched in that mode, and
     * continueLastWork does not resume a free capture.
     */
    private int FR_CAPTURE_SINGLE = 1;//单张模式,发现抓拍目标后，抓图后退出
    private int FR_CAPTURE_MULTI = 2;//多张模式,发现抓拍目标后，连续抓拍n张


    /**
     * A failed bind is only logged; the instance is still built and the result listeners are still
     * registered.
     */
    private SoloFrMgr(Context context) {
        DLog.i(TAG, "SoloFrMgr: created.");
        mContext = context;
        int result = ClientConnection.getInstance().bindRemoteService(mContext);
        if (result != 0) {
            Log.i(TAG, "SoloFrMgr:bindRemoteService failed err = " + result);
        }
        initCallBack();
    }

    /**
     * The context from the first call is kept; contexts passed to later calls are ignored while
     * the instance exists.
     */
    public synchronized static SoloFrMgr getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoloFrMgr(context);
        }

        return mInstance;
    }

    /**
     * False while a detect worker runs; startFaceDetect waits on it so a new worker starts only
     * after the previous one's finally has destroyed its handle.
     */
    private volatile boolean isFaceDetectfinished = true;
    /**
     * Returns 0 if detection is already running or its worker has been queued, the raw handle id
     * when it falls outside 0 to 4, or the transformed CreateHandle error. Results are read from
     * getFaceLocationData after DevSmartDataEvent(1).
     */
    public int startFaceDetect() {
        if (currentMode == OPERATION_DETECT) {
            DLog.i(TAG, "startfrfaceDetect is already started.");
            return 0;
        }
        while (!isFaceDetectfinished) ;
        // Setting the mode here, before the handle exists, already makes any worker of another
        // mode leave its loop.
        currentMode = OPERATION_DETECT;
        int mHandleId = ClientConnection.getInstance().GetHandleID();
        DLog.i(TAG, "startfrfaceDetect: GetHandleID  = " + mHandleId);
        // Valid handle ids are 0 to 4. Anything else, for example -1, is returned to the caller
        // unchanged rather than passed through transformErro.
        if (mHandleId < 0 || mHandleId > 4) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startfrfaceDetect: GetHandleID error = " + mHandleId);
            return mHandleId;
        }

        // Every start method creates its handle with the same model file and a thread count of 4.
        CreateHandleParam createHandleParam = new CreateHandleParam();
        createHandleParam.setHanleId(mHandleId);
        createHandleParam.setModelPath("/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin");
        createHandleParam.setThreadNum(4);
        int result = ClientConnection.getInstance().CreateHandle(createHandleParam);
        if (result != 0) {
            DLog.i(TAG, "startfrfaceDetect: GetHandleID error = " + result);
            currentMode = OPERATION_EMPTY;
            return transformErro(result);
        }
        DLog.i(TAG, "startfrfaceDetect: start detect.");
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                isFaceDetectfinished = false;
                try {
                // Polls continuously without sleeping while the mode stays on detection.
                while (currentMode == OPERATION_DETECT) {
                    if (mFaceOriginData == null) continue;
                    long start = System.currentTimeMillis();
                    // Taking the frame and clearing the slot means each frame from sendRecogData
                    // is processed at most once; frames arriving during processing overwrite each
                    // other and only the newest is used.
                    FaceOriginData originData = mFaceOriginData;
                    mFaceOriginData = null;
                    // The slot can be cleared between the check above and the read, for example by
                    // stopCurrentOperation, hence the second null check.
                    if (originData == null) continue;
                    // cropOriData sets mCurrentUsedData; a null result means the crop failed and
                    // the frame is dropped.
                    cropOriData(originData);
                    if (mCurrentUsedData == null) continue;
                    FACE_RECT_KEYLANDMARK_DATA rect_landmark_data = new FACE_RECT_KEYLANDMARK_DATA();
                    byte[] originPic = mCurrentUsedData.getPicData();
                    // The request below carries the length, size, type and rotation but not the
                    // bytes, so the picture is sent first with sendPic.
                    ClientConnection.getInstance().sendPic(originPic);
                    FrRectLandMarkDetectParam param = new FrRectLandMarkDetectParam(mHandleId, 0, mCurrentUsedData.getDataType(), mCurrentUsedData.getPicData().length, mCurrentUsedData.getDataWidth(), mCurrentUsedData.getDataHight(),
                            mCurrentUsedData.getRotation(), rect_landmark_data);
                    int code = ClientConnection.getInstance().FrRectLandMarkDetect(param);
                    // On success the detection result is read back from the param and published
                    // only when at least one face was found.
                    if (code == 0) {
                        rect_landmark_data = param.getRect_landmark_data();
                        if (param.getRect_landmark_data().nFaceTargetNum > 0) {
                            Log.i(TAG, "startFaceDetect getRect_landmark_data = "+param.getRect_landmark_data().fHeightFR);

                            sendFaceVcaResult(OPERATION_DETECT, rect_landmark_data);

                        }
                    } else {
                        // A failed detection is logged and the loop moves to the next frame.
                        Log.i(TAG, "startFaceDetect: detect failed,err = " + transformErro(code));
                    }
                    long end = System.currentTimeMillis();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                // Runs whether the loop ended by a mode change or an exception, so the handle is
                // always released before the finished flag lets a new start proceed.
                DLog.i(TAG, "-----------------------------Destroy handle -----------------------------");
                ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(mHandleId));
                isFaceDetectfinished = true;
                }
            }
        });

        return 0;
    }


    private volatile boolean isFaceRecogfinished = true;
    /**
     * Same start sequence as detection. Compare results are not read from the param here; identify
     * results reach sendIdentifyResult through the mode 0 branch of the compare listener
     * registered in initCallBack.
     */
    public int startRecog() {
        if (currentMode == OPERATION_COMPARE) {
            DLog.i(TAG, "Recog is already started.");
            return 0;
        }
        while (!isFaceRecogfinished) ;
        currentMode = OPERATION_COMPARE;
        DLog.i(TAG, "-----------------------------CurrentMode:OPERATION_EMPTY-----------------------------");
        int mHandleId = ClientConnection.getInstance().GetHandleID();
        DLog.i(TAG, "startRecog: GetHandleID  = " + mHandleId);
        if (mHandleId < 0 || mHandleId > 4) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startRecog: GetHandleID error = " + mHandleId);
            return mHandleId;
        }
        int result = ClientConnection.getInstance().CreateHandle(new CreateHandleParam(mHandleId, "/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin", 4));
        if (result != 0) {
            Log.i(TAG, "startRecog: CreateHandle error = " + transformErro(result));
            currentMode = OPERATION_EMPTY;
            return transformErro(result);
        }
        DLog.i(TAG, "startRecog thread.");
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "faceRecog currentMode = " + currentMode);

                isFaceRecogfinished = false;
                try {
                while (true) {
                    if (currentMode != OPERATION_COMPARE) break;
                    if (mFaceOriginData == null) continue;
                    FaceOriginData originData = mFaceOriginData;
                    mFaceOriginData = null;
                    if (originData == null) continue;
                    cropOriData(originData);
                    if (mCurrentUsedData == null) continue;
                    byte[] originPic = mCurrentUsedData.getPicData();
                    ClientConnection.getInstance().sendPic(originPic);
                    Recognition.FACE_COMPARE_RESULT result = new Recognition.FACE_COMPARE_RESULT();
                    // cropOriData sets mCurrentUsedData to this same originData object, so its
                    // type and rotation match the cropped width and height used here.
                    FrFaceCompareParam param = new FrFaceCompareParam(mHandleId, 0, originData.getDataType(), originPic.length, mCurrentUsedData.getDataWidth(), mCurrentUsedData.getDataHight(), originData.getRotation(), result);
                    int code = ClientConnection.getInstance().FrFaceCompare(param);
                    // The return code is only logged; outcomes arrive through the listener.
                    DLog.i(TAG, "FrFaceCompare result = " + code);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                DLog.i(TAG, "-----------------------------Destroy handle -----------------------------");
                ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(mHandleId));
                isFaceRecogfinished = true;
                }
            }
        });
        return 0;
    }

    private int mCaptureType;
    public int startCapture(int capType) {
        // Stored before the already-running check, so calling startCapture again during a capture
        // re-arms it, for example switching a free capture back to single.
        mCaptureType = capType;

        if (currentMode == OPERATION_CAPTURE) {
            DLog.i(TAG, "startCapture is already began.");
            return 0;
        }
        while (!isFaceCapturefinished) ;

        currentMode = OPERATION_CAPTURE;
        DLog.i(TAG, "startCapture enter,capType = " + capType);
        int mHandleId = ClientConnection.getInstance().GetHandleID();
        if (mHandleId < 0 || mHandleId > 4) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startCapture: GetHandleID error = " + mHandleId);
            return mHandleId;
        }

        int result = ClientConnection.getInstance().CreateHandle(new CreateHandleParam(mHandleId, "/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin", 4));
        if (result != 0) {
            DLog.i(TAG, "startCapture: CreateHandle error = " + transformErro(result));
            currentMode = OPERATION_EMPTY;
            return transformErro(result);
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                isFaceCapturefinished = false;
                try {
                while (true) {
                    if (currentMode != OPERATION_CAPTURE) {
                        break;
                    }

                    // In free mode the frame is left in the slot and not consumed, and the loop
                    // keeps spinning until the type changes or the mode ends.
                    if (mFaceOriginData == null || mCaptureType == FR_CAPTURE_FREE)
                        continue;
                    FaceOriginData originData = mFaceOriginData;
                    mFaceOriginData = null;

                    cropOriData(originData);
                    if (mCurrentUsedData == null) continue;
                    byte[] originPic = mCurrentUsedData.getPicData();
                    ClientConnection.getInstance().sendPic(originPic);

                    FACE_RECT_KEYLANDMARK_DATA rect_landmark_data = new FACE_RECT_KEYLANDMARK_DATA();
                    FrRectLandMarkDetectParam param = new FrRectLandMarkDetectParam(mHandleId, 0, mCurrentUsedData.getDataType(), mCurrentUsedData.getPicData().length, mCurrentUsedData.getDataWidth(), mCurrentUsedData.getDataHight(),
                            mCurrentUsedData.getRotation(), rect_landmark_data);
                    int code = ClientConnection.getInstance().FrRectLandMarkDetect(param);
                    if (code != 0) {
                        DLog.i(TAG, "startCapture failed,err = " + code);
                        continue;
                    }
                    rect_landmark_data = param.getRect_landmark_data();
                    // Builds bitmaps from mCurrentUsedData. A non-zero return, 1246 when there is
                    // no face or frame and 1014 when the mode was cleared, skips this frame.
                    int ret = cropCaptureResult(rect_landmark_data);

                    if (ret != 0) {
                        DLog.i(TAG, "startCapture failed,err = " + ret);
                        continue;
                    }
                    // Crops are published before the rectangles of the same frame.
                    sendFaceCapResult(bitmaps);

                    // Single mode captures one frame and falls back to free mode; its rectangles
                    // are published under OPERATION_CERTCOMPARE, which makes sendFaceVcaResult
                    // leave out landmark points, while multi mode publishes them under
                    // OPERATION_CAPTURE with landmarks.
                    if (mCaptureType == FR_CAPTURE_SINGLE) {
                        mCaptureType = FR_CAPTURE_FREE;
                        DLog.i(TAG, "startCapture FR_CAPTURE_FREE.");
                        sendFaceVcaResult(OPERATION_CERTCOMPARE, rect_landmark_data);
                    } else {
                        sendFaceVcaResult(OPERATION_CAPTURE, rect_landmark_data);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                DLog.i(TAG, "startCapture stop.");
                ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(mHandleId));
                isFaceCapturefinished = true;
                }
            }
        });
        return 0;
    }


    /**
     * Each flag is false while its worker runs and is reset in that worker's finally;
     * startCertface waits on both cert flags and startCapture on the capture flag.
     */
    private volatile boolean isCertComparefinished = true,isCertBuildModelfinished = true,isFaceCapturefinished = true;

    /**
     * Waits for both cert workers to finish, sets the mode, then starts the card-reading worker
     * and the compare worker, each on its own handle. If the reader cannot start, comparison is
     * not started and the reader's error is returned.
     */
    public int startCertface() {
        if (currentMode == OPERATION_CERTCOMPARE) {
            DLog.i(TAG, "startCertface is already started.");
            return 0;
        }

        while (!isCertComparefinished || !isCertBuildModelfinished) ;
        currentMode = OPERATION_CERTCOMPARE;

        int ret = startReadingCard();
        if (ret != 0) return ret;
        return startCertCompare();
    }

    /**
     * Record and portrait of the last card whose cert model was built successfully;
     * sendCertFaceResult attaches them to each comparison result.
     */
    private Record mRecord;
    private Bitmap mCertFacePic;

    /**
     * Returns the raw handle id when it is out of range, the transformed CreateHandle error, or 0
     * once the reading worker is queued.
     */
    private int startReadingCard() {
        DLog.i(TAG, "startReadingCard");
        int mHandleId = ClientConnection.getInstance().GetHandleID();
        DLog.i(TAG, "startReadingCard: GetHandleID  = " + mHandleId);
        if (mHandleId < 0 || mHandleId > 4) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startReadingCard: GetHandleID error = " + mHandleId);
            return mHandleId;
        }

        int result = ClientConnection.getInstance().CreateHandle(new CreateHandleParam(mHandleId, "/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin", 4));
        if (result != 0) {
            currentMode = OPERATION_EMPTY;
            return transformErro(result);
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                isCertBuildModelfinished = false;
                try {
                    // Polls the reader continuously while the mode stays on cert comparison.
                    while (true) {
                        if (currentMode != OPERATION_CERTCOMPARE)
                            break;
                        long readCardStart = System.currentTimeMillis();
                        DLog.i(TAG, "-----------------------------IdCardDriver.getInstance(mContext).mxGetDevNum()-----------------------------");
                        int devNum = IdCardDriver.getInstance(mContext).mxGetDevNum();
                        Log.i(TAG, "device num = " + devNum);
                        // With no reader attached the mode is cleared, which also ends the compare
                        // worker, DevSmartDataEvent(3, 1250) is posted and reading stops.
                        if (devNum <= 0) {
                            currentMode = OPERATION_EMPTY;
                            DLog.i(TAG, "-----------------------------CurrentMode:OPERATION_EMPTY-----------------------------");
                            EventBus.getDefault().post(new DevSmartDataEvent(3, 1250));
                            break;
                        } else {
                            idCardDriver = IdCardDriver.getInstance(mContext);
                        }
                        // Buffer of 2304 bytes that mxReadCardFullInfo fills with the full card
                        // data.
                        byte[] info = new byte[2304];
                        int mRet = idCardDriver.mxReadCardFullInfo(info);
                        switch (mRet) {
                            // No card present: only logged, and the loop reads again.
                            case NO_CARD:
                                DLog.e(TAG, "无卡");
                                break;
                            case GET_CARD_INFO:
                            // The byte cast yields 1, so return codes 0 and 1 are both handled as
                            // a card read.
                            case (byte) 0x01:
                                try {
                                    // Re-arms the compare listener so the first successful
                                    // comparison against this card is reported.
                                    isReported = false;
                                    Record record = new Record();
                                    long handleIdCardS = System.currentTimeMillis();
                                    record = IdCardAnalysis.analysisIdCardInfo(info, record);
                                    // The card record is published before its portrait is
                                    // modelled; sendIDCardInfo does so only while in cert mode.
                                    sendIDCardInfo(record);
                                    long handleIdCardE = System.currentTimeMillis();
                                    DLog.i(TAG, "analysisIdCardInfo Total Time = " + (handleIdCardE - handleIdCardS), false);
                                    Bitmap cardBitmap = record.getCardBitmap();
                                    // Without a portrait, DevSmartDataEvent(3, 1251) is posted and
                                    // break leaves the switch, so the loop goes on reading.
                                    if (cardBitmap == null) {
                                        DLog.e(TAG, "record.getCardBitmap == null.");
                                        EventBus.getDefault().post(new DevSmartDataEvent(3, 1251));
                                        // 证件照缺失时跳过本次读卡
                                        break;
                                    }
                                    long readCardEnd = System.currentTimeMillis();
                                    DLog.i(TAG, "read card time = " + (readCardEnd - readCardStart));
                                    YuvUtil.YuvBean yuvBean = YuvUtil.bitmapToNV21(cardBitmap);

                                    // The portrait goes over as NV21 through sendCertPic first,
                                    // because the build request carries only its length and size.
                                    ClientConnection.getInstance().sendCertPic(yuvBean.data);

                                    long s = System.currentTimeMillis();
                                    int ret = ClientConnection.getInstance().FrCertBuildModel(new FrCertBuildModelParam(mHandleId, 3, 0, yuvBean.data.length, yuvBean.width, yuvBean.height));
                                    long e = System.currentTimeMillis();
                                    // The record and portrait are replaced only when the model
                                    // build succeeds, so after a failed build, results still carry
                                    // the previous card.
                                    if (ret == 0) {
                                        DLog.i(TAG, "run: tottle time=" + (e - s), false);
                                        mRecord = record;
                                        mCertFacePic = cardBitmap;
                                    }
                                    DLog.i(TAG, "frCertBuildModel result = " + ret);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "something wrong happened");
                                }
                                break;
                            // ERROR (-100) and any other unlisted return code post
                            // DevSmartDataEvent(3, 1251) and let the loop read again.
                            case ERROR:
                                DLog.e(TAG, "身份证id获取失败");
                                EventBus.getDefault().post(new DevSmartDataEvent(3, 1251));

                                break;
                            default:
                                DLog.e(TAG, "读卡器返回值为" + mRet);
                                EventBus.getDefault().post(new DevSmartDataEvent(3, 1251));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new DevCertFaceEvent(1251));
                    DLog.e(TAG, "Read card is defeated , please check if device is connected correctly");
                } finally {
                    ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(mHandleId));
                    isCertBuildModelfinished = true;
                }
            }
        });
        // result is 0 at this point, since non-zero values returned earlier, so this returns 0.
        return transformErro(result);
    }

    /**
     * Returns the raw handle id when out of range, CreateHandle's code without transformErro, or 0
     * once the worker is queued.
     */
    private int startCertCompare() {
        DLog.i(TAG, "startCertCompare");
        int handle = ClientConnection.getInstance().GetHandleID();
        DLog.i(TAG, "startCertCompare: GetHandleID  = " + handle);
        if (handle < 0 || handle > 4) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startCertCompare: GetHandleID error = " + handle);
            return handle;
        }

        int result = ClientConnection.getInstance().CreateHandle(new CreateHandleParam(handle, "/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin", 4));
        if (result != 0) {
            currentMode = OPERATION_EMPTY;
            DLog.i(TAG, "startCertCompare: CreateHandle error = " + result);
            return result;
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                try {
                    isCertComparefinished = false;
                    while (true) {
                        if (currentMode != OPERATION_CERTCOMPARE)
                            break;
                        // Same single-slot frame handoff as the other workers, shared with them
                        // through mFaceOriginData.
                        if (mFaceOriginData == null) continue;
                        FaceOriginData originData = mFaceOriginData;
                        mFaceOriginData = null;
                        cropOriData(originData);
                        if (mCurrentUsedData == null) continue;
                        byte[] originPic = mCurrentUsedData.getPicData();
                        ClientConnection.getInstance().sendPic(originPic);

                        Recognition.FACE_COMPARE_RESULT result = new Recognition.FACE_COMPARE_RESULT();
                        FrCertCompareParam param = new FrCertCompareParam(handle, 0, mCurrentUsedData.getDataType(), mCurrentUsedData.getPicData().length, mCurrentUsedData.getDataWidth(), mCurrentUsedData.getDataHight(),
                                mCurrentUsedData.getRotation(), result);
                        // The result is only logged; comparison outcomes arrive through modes 1
                        // and 2 of the compare listener, which call sendCertFaceResult.
                        int r = ClientConnection.getInstance().FrCertCompare(param);

                        Log.i(TAG, "frcert Compare r = " + r);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    DLog.i(TAG, "CertCompare stop");
                    ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(handle));
                    isCertComparefinished = true;

                }
            }
        });
        return 0;
    }


    /**
     * The library is remembered whatever the download returns, so continueLastWork can download it
     * again after the service reconnects.
     */
    public int faceModelLibDownload(Recognition.FACE_MODEL_LIB_DATA faceModelLibData) {
        lastFaceLib = faceModelLibData;
        int res = ClientConnection.getInstance().FrFaceModelLibDownload(lastFaceLib);
        return transformErro(res);
    }


    /**
     * Returns 2 when more than 10 requests are already queued, so up to 11 can wait; otherwise the
     * item is queued and the builder is started, giving 0 if it is already running.
     */
    public int facebuildModel(FaceInfoBase base) {
        Log.i(TAG, "facebuildModel.");
        synchronized (faceInfoBaseList) {
            if (faceInfoBaseList.size() > 10) return 2;
            faceInfoBaseList.add(base);
        }
        return transformErro(startFacebuildModel());
    }


    /**
     * The test-and-set of isBuildModel under the list monitor allows only one build worker. On a
     * handle error the flag is cleared but queued items stay for the next call.
     */
    private int startFacebuildModel() {
        DLog.i(TAG, "startFacebuildModel.currentMode = " + currentMode);
        synchronized (faceInfoBaseList) {
            if (isBuildModel) {
                DLog.i(TAG, "startFacebuildModel is already started.");
                return 0;
            }
            isBuildModel = true;
        }
        Log.i(TAG, "-----------------------------CurrentMode:OPREATION_DOWNLOADPIC-----------------------------");
        int mHandleId = ClientConnection.getInstance().GetHandleID();
        if (mHandleId < 0 || mHandleId > 4) {
            isBuildModel = false;
            DLog.i(TAG, "startFacebuildModel: GetHandleID error = " + mHandleId);
            return mHandleId;
        }

        CreateHandleParam param = new CreateHandleParam(mHandleId, "/sdcard/DFR_ARM_v1.2.x_v2_gen20190128.bin", 4);
        int result = ClientConnection.getInstance().CreateHandle(param);
        if (result != 0) {
            isBuildModel = false;
            DLog.i(TAG, "startFacebuildModel: CreateHandle error = " + result);
            return result;
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                // Each item is removed under the lock and processed outside it, so callers can
                // keep enqueuing while a model is being built.
                while (true) {
                    FaceInfoBase base;
                    synchronized (faceInfoBaseList) {
                        if (faceInfoBaseList.size() == 0) break;
                        base = faceInfoBaseList.remove(0);
                    }
                    Recognition.FACE_MODEL_DATA out = new Recognition.FACE_MODEL_DATA();
                    Log.i(TAG, base.toString());
                    // Pictures that do not decode are reported with code 1237 and skipped.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(base.getPicData(), 0, base.getPicData().length);
                    if (bitmap == null) {
                        SdkEventUtil.sendDevInsertFaceEvent(base.getId(), 1237, null, base);
                        continue;
                    }

                    YuvUtil.YuvBean yuvBean = YuvUtil.bitmapToNV21(bitmap);
                    // The NV21 bytes are sent before the build request, which carries only their
                    // length and size.
                    ClientConnection.getInstance().sendPic(yuvBean.data);
                    FrBuildModelParam buildModelParam = new FrBuildModelParam(mHandleId, 0, 3, yuvBean.data.length, yuvBean.width, yuvBean.height, 0, out);
                    int res = ClientConnection.getInstance().FrBuildModel(buildModelParam);
                    if (res == 0) {
                        Log.i(TAG, "startFacePicDownload: build success.");
                        // Copies exactly nFaceModelDataLen bytes out of the model buffer; that
                        // slice is what gets stored with the face.
                        int l = buildModelParam.getOutData().nFaceModelDataLen;
                        byte[] data = new byte[l];
                        System.arraycopy(buildModelParam.getOutData().byFaceModelData, 0, data, 0, l);
                        base.setModelData(data);
                        base.setModelType(SmartDevMgr.getInstances(mContext).getModelDataType());
                        // The face is stored with the model type from SmartDevMgr, and the
                        // database result code is what gets reported for this id.
                        int dbRet = SmartDBHelper.getInstance(mContext).insertSmartData(base);
                        SdkEventUtil.sendDevInsertFaceEvent(base.getId(), dbRet, null, base);
                    } else {
                        int r = transformErro(res);
                        Log.i(TAG, "startFacePicDownload: build failed.error = " + r);
                        SdkEventUtil.sendDevInsertFaceEvent(base.getId(), r, null, base);
                    }
                }
                // The handle is released only after the queue is found empty.
                ClientConnection.getInstance().DestroyHandle(new DestroyHandleParam(mHandleId));
                boolean pending;
                // Clearing the flag and checking the queue under one lock catches an item enqueued
                // after the loop saw an empty list while the flag was still true; that item would
                // otherwise wait, so the builder restarts itself.
                synchronized (faceInfoBaseList) {
                    isBuildModel = false;
                    pending = faceInfoBaseList.size() > 0;
                }
                if (pending) startFacebuildModel();
            }
        });
        return 0;
    }


    /**
     * Clearing the mode makes every frame-driven worker leave its loop and destroy its handle;
     * clearing lastworkingMode makes continueLastWork do nothing. Returns at once without waiting;
     * the next start call waits on the finished flags. The model-build queue is not affected.
     */
    public int stopCurrentOperation() {
        currentMode = OPERATION_EMPTY;
        lastworkingMode = OPERATION_EMPTY;
        mFaceOriginData = null;
        Log.i(TAG, "-----------------------------CurrentMode:OPERATION_EMPTY-----------------------------");
        return 0;
    }


    /**
     * Copies thresholds and selection settings into a compare config for the service. detectRect
     * is kept locally whatever the service call returns, and the service code is transformed.
     */
    public int setFaceConfig(FaceConfig faceConfig) {
        Recognition.FACE_COMPARE_CONFIG config = new Recognition.FACE_COMPARE_CONFIG();
        config.fLiveThreshold = faceConfig.getLiveThreshold();
        config.fQuality = faceConfig.getFaceScore();
        config.fSimilarity = faceConfig.getFaceSim();
        config.nEyeDistance = faceConfig.getEyeDistance();
        config.nDecType = faceConfig.getnDecType();
        config.nFaceSelectType = faceConfig.getnFaceSelectType();
        detectRect = faceConfig.getDetectRect();
        return transformErro(ClientConnection.getInstance().FrFaceConfig(new FrFaceConfigParam(config)));
    }


    /**
     * With an interval of 5 s, face 7 reported at second 100 is ignored at 104 and 105 (5 > 5 is
     * false) and reported again at 106, when its entry has expired and is stamped 106. With an
     * interval of 0 or less every result passes.
     */
    private void sendIdentifyResult(int rectId, int face_id, float r) {
        if (currentMode == OPERATION_EMPTY) {
            Log.i(TAG, "sendIDCardInfo: stop task.");
            return;
        }
        SdkConfig config = SmartDevMgr.getInstances(mContext).getSdkConfig();
        if (config.getRecogInterval() > 0) {
            int interval = config.getRecogInterval();
            int nowSec = (int) (System.currentTimeMillis() / 1000);
            // Expired keys are gathered first and removed afterwards, since removing from the map
            // while iterating its key set would throw ConcurrentModificationException.
            Set<String> expiredKeys = new HashSet<>();
            Set<String> set = recogIntervalMap.keySet();
            for (String key : set) {
                Integer lasttime = recogIntervalMap.get(key);
                if ((nowSec - lasttime) > interval) {
                    expiredKeys.add(key);
                }
            }

            for (String key : expiredKeys) {
                recogIntervalMap.remove(key);
            }

            // A suppressed result returns before any database lookup; a new one is stamped with
            // the current second.
            if (recogIntervalMap.containsKey(String.valueOf(face_id))) {
                return;
            } else {
                recogIntervalMap.put(String.valueOf(face_id), nowSec);
            }
        }
        synchronized (identifyLock) {
            IdentifyResultData data = new IdentifyResultData();
            // Face details come from the database by id; an unknown id posts DevSmartDataEvent(0,
            // 1245) and nothing is queued.
            ContentValues contentValues = SmartDBHelper.getInstance(mContext).querySmartData(face_id);
            if (contentValues == null) {
                DLog.e(TAG, "faceInfo == null");
                EventBus.getDefault().post(new DevSmartDataEvent(0, 1245));
                return;
            }
            data.setFaceInfo(contentValues);
            data.setSim(r);
            // The crop is attached only when capture on recognition is enabled and rectId lies
            // inside the current bitmaps array.
            if (config.isRecogCapture()) {
                if (bitmaps != null && bitmaps.length > rectId) {
                    Bitmap cap = bitmaps[rectId];
                    data.setCapBitmap(cap);
                }
            }

            identifyResultDatas.add(data);
            if (identifyResultDatas.size() > 100) identifyResultDatas.remove(0);
            EventBus.getDefault().post(new DevSmartDataEvent(0, 0));
        }
    }


    /**
     * Each lock guards the result list of the same name, and the matching get method takes the
     * same lock.
     */
    private final Object identifyLock = new Object(), idCardLock = new Object(), certCompareLock = new Object(), locationLock = new Object(), captureLock = new Object(), lock6 = new Object();


    /**
     * Only in cert mode is the record queued; the list keeps just the latest card, announced with
     * DevSmartDataEvent(4, 0).
     */
    private void sendIDCardInfo(Record record) {
        if (currentMode == OPERATION_EMPTY) {
            Log.i(TAG, "sendIDCardInfo: stop task.");
            return;
        }
        if (currentMode == OPERATION_CERTCOMPARE) {
            synchronized (idCardLock) {
                idCardInfoDatas.add(record);
                if (idCardInfoDatas.size() > 1) idCardInfoDatas.remove(0);
                EventBus.getDefault().post(new DevSmartDataEvent(4, 0));
                Log.i(TAG, "sendIDCardInfo ： send EventBus");
            }
        }
    }

    /**
     * Combines the similarity with the record and portrait of the last successfully modelled card
     * and keeps only the latest result, announced with DevSmartDataEvent(3, 0).
     */
    private void sendCertFaceResult(int rectID, float sim) {
        if (currentMode == OPERATION_EMPTY) {
            Log.i(TAG, "sendCertFaceResult: stop task.");
            return;
        }
        SdkConfig config = SmartDevMgr.getInstances(mContext).getSdkConfig();
        synchronized (certCompareLock) {
            CertFaceResultData certFaceResultData = new CertFaceResultData();
            certFaceResultData.setSim(sim);
            certFaceResultData.setmRecord(mRecord);
            certFaceResultData.setCertFacePic(mCertFacePic);
            if (config.isRecogCapture()) {
                if (bitmaps != null && bitmaps.length > rectID) {
                    Bitmap cap = bitmaps[rectID];
                    Log.i(TAG, "sendIdentifyResult: add capture bmp.");
                    certFaceResultData.setCapBitmap(cap);
                }
            }
            certFaceResultDatas.add(certFaceResultData);
            if (certFaceResultDatas.size() > 1) certFaceResultDatas.remove(0);
            EventBus.getDefault().post(new DevSmartDataEvent(3, 0));
        }
    }


    /**
     * Builds one FaceRectF per target, indexed from 0, and adds one FaceLocationData per call
     * carrying all of them with the given mode. Zero targets produce an empty rectangle array.
     */
    private void sendFaceVcaResult(int mode, FACE_RECT_KEYLANDMARK_DATA rect_landmark_data) {

        if (currentMode == OPERATION_EMPTY) {
            Log.i(TAG, "sendFaceVcaResult: stop task.");
            return;
        }
        synchronized (locationLock) {
            FaceLocationData facelocationData = new FaceLocationData();
            FaceRectF[] faceRectFS = new FaceRectF[rect_landmark_data.nFaceTargetNum];
            for (int i = 0; i < rect_landmark_data.nFaceTargetNum; i++) {
                facelocationData = new FaceLocationData();
                FaceRectF faceRectF = new FaceRectF(i, rect_landmark_data.fXLeftFR[i], rect_landmark_data.fYTopFR[i], rect_landmark_data.fWidthFR[i], rect_landmark_data.fHeightFR[i]);
                // Landmarks are attached for every mode except OPERATION_CERTCOMPARE.
                if (mode != OPERATION_CERTCOMPARE)
                    faceRectF.setFeaturePoint(rect_landmark_data.fLeftEyeX[i], rect_landmark_data.fLeftEyeY[i],
                            rect_landmark_data.fRightEyeX[i], rect_landmark_data.fRightEyeY[i],
                            rect_landmark_data.fNoseTipX[i], rect_landmark_data.fNoseTipY[i],
                            rect_landmark_data.fLeftMouseX[i], rect_landmark_data.fLeftMouseY[i],
                            rect_landmark_data.fRightMouseX[i], rect_landmark_data.fRightMouseY[i]);
                faceRectFS[i] = faceRectF;

            }
            facelocationData.setFaceRectFS(faceRectFS);
            facelocationData.setMode(mode);
            faceLocationDatas.add(facelocationData);
            if (faceLocationDatas.size() > 100) faceLocationDatas.remove(0);
            EventBus.getDefault().post(new DevSmartDataEvent(1));
        }
    }

    /**
     * Adds one FaceCaptureData per crop, trimming the list to 100 after each add, and posts a
     * single DevSmartDataEvent(2) for the whole batch.
     */
    private void sendFaceCapResult(Bitmap[] bitmaps) {
        if (currentMode == OPERATION_EMPTY) {
            Log.i(TAG, "sendFaceCapResult: stop task.");
            return;
        }
        synchronized (captureLock) {
            for (int i = 0; i < bitmaps.length; i++) {
                FaceCaptureData faceCaptureData = new FaceCaptureData();
                faceCaptureData.setBmpPic(bitmaps[i]);
                faceCaptureData.setHeight(bitmaps[i].getHeight());
                faceCaptureData.setWidth(bitmaps[i].getWidth());
                faceCaptureDatas.add(faceCaptureData);
                if (faceCaptureDatas.size() > 100) faceCaptureDatas.remove(0);
            }
            Log.i(TAG, "EventBus sendFaceCapResult");
            EventBus.getDefault().post(new DevSmartDataEvent(2));

        }

    }

    /**
     * Returns everything queued since the last call and clears it, so each result is handed out
     * once; an empty queue gives an empty array, not null.
     */
    public IdentifyResultData[] getIdentifyResultDatas() {
        synchronized (identifyLock) {
            IdentifyResultData[] resultDatas = new IdentifyResultData[0];
            resultDatas = identifyResultDatas.toArray(resultDatas);
            identifyResultDatas.clear();
            return resultDatas;
        }
    }

    public Record[] getIDCardInfo() {
        synchronized (idCardLock) {
            Record[] recordData = new Record[0];
            recordData = idCardInfoDatas.toArray(recordData);
            idCardInfoDatas.clear();
            return recordData;
        }
    }

    public CertFaceResultData[] getCertFaceResultDatas() {
        synchronized (certCompareLock) {
            CertFaceResultData[] datas = new CertFaceResultData[0];
            datas = certFaceResultDatas.toArray(datas);
            certFaceResultDatas.clear();
            return datas;
        }
    }

    public FaceLocationData[] getFaceLocationData() {
        synchronized (locationLock) {
            FaceLocationData[] datas = new FaceLocationData[0];
            datas = faceLocationDatas.toArray(datas);
            faceLocationDatas.clear();
            return datas;
        }
    }

    public FaceCaptureData[] getFaceCaptureData() {
        synchronized (captureLock) {
            FaceCaptureData[] datas = new FaceCaptureData[0];
            datas = faceCaptureDatas.toArray(datas);
            faceCaptureDatas.clear();
            return datas;
        }
    }


    /**
     * Called from the constructor and again by continueLastWork for recognition and cert modes.
     */
    private void initCallBack() {
        DLog.i(TAG, "initCallBack");
        ClientConnection.FaceRectResultListener firstListener = new ClientConnection.FaceRectResultListener() {
            @Override
            public void onResult(int faceNum, FACE_RECT_KEYLANDMARK_DATA rect_landmark_data) {
                if (currentMode == OPERATION_EMPTY) {
                    DLog.i(TAG, "initCallBack stop task.");
                    return;
                }
                SdkConfig config = SmartDevMgr.getInstances(mContext).getSdkConfig();
                // Rectangles are published tagged with the current mode. When capture on
                // recognition is enabled the result is kept and the crops are rebuilt so later
                // identify or cert results can attach bitmaps[rectId].
                if (rect_landmark_data.nFaceTargetNum > 0) {
                    sendFaceVcaResult(currentMode, rect_landmark_data);
                    if (config.isRecogCapture()) {
                        Log.i(TAG, "onResult: isRecogCapture face num = " + rect_landmark_data.nFaceTargetNum);
                        faceRectKeylandmarkData = rect_landmark_data;
                        // Cleared before cropping so that if cropCaptureResult returns early, no
                        // crops from an older frame remain to be matched against new rectIds.
                        bitmaps = null;
                        cropCaptureResult(faceRectKeylandmarkData);
                    }
                }
            }
        };
        ClientConnection.getInstance().setRectResultListner(firstListener);

        ClientConnection.FaceCompareResultListener faceCompareListener = new ClientConnection.FaceCompareResultListener() {
            @Override
            public void onResult(int mode, int rectId, int status, int face_id, float r) {
                DLog.i(TAG, "mode = " + mode + ",rectId = " + rectId + ",status = " + status + ",faceId = " + face_id + ",sim = " + r);
                if (currentMode == OPERATION_EMPTY) {
                    DLog.i(TAG, "initCallBack stop task.");
                    return;
                }
                switch (mode) {
                    case 0:
                        if (status == 0)
                            sendIdentifyResult(rectId, face_id, r);
                        else {
                            DLog.i(TAG, "onResult: identity error = " + transformErro(status));
                        }
                        break;
                    case 1:
                        if (isReported) break;
                        if (status == 0) {
                            DLog.i(TAG, "isReported = " + isReported + ",sim = " + r);
                            sendCertFaceResult(rectId, r);
                            isReported = true;
                        } else {
                            EventBus.getDefault().post(new DevSmartDataEvent(3, transformErro(status), r));
                        }
                        break;
                    case 2:
                        if (isReported) break;
                        if (status == 0) {
                            Log.i(TAG, "isReported = " + isReported + ",sim = " + r);
                            sendCertFaceResult(rectId, r);
                            isReported = true;
                        } else {
                            EventBus.getDefault().post(new DevSmartDataEvent(3, transformErro(status), r));
                        }
                        break;
                }
            }
        };
        ClientConnection.getInstance().setCompareResultListner(faceCompareListener);
    }

    /**
     * Starts true so no cert result is reported before the first card read sets it false.
     */
    private volatile boolean isReported = true;
    private Recognition.FACE_MODEL_LIB_DATA lastFaceLib = null;

    /**
     * Saves the running mode for continueLastWork, stops all frame-driven workers and posts
     * DevStatusEvent(3).
     */
    public void onRemoteDisconnected() {
        lastworkingMode = currentMode;
        currentMode = OPERATION_EMPTY;
        Log.i(TAG, "-----------------------------CurrentMode:OPERATION_EMPTY-----------------------------");
        EventBus.getDefault().post(new DevStatusEvent(3));
    }

    /**
     * Recognition resumes only if a library was remembered and downloads again with result 0;
     * capture resumes only for a non-free type; the cert restart result is ignored, so that case
     * returns 0. lastworkingMode is left as it was.
     */
    public int continueLastWork() {
        DLog.i(TAG, "lastMode = " + lastworkingMode);
        int res = 0;
        switch (lastworkingMode) {
            case OPERATION_EMPTY:

                break;
            case OPERATION_COMPARE:
                initCallBack();
                Log.i(TAG, "lastFaceLib = " + lastFaceLib);
                if (lastFaceLib != null) {
                    Log.i(TAG, "lastFaceLib is not null ");
                    if (faceModelLibDownload(lastFaceLib) == 0) {
                        res = startRecog();
                        DLog.i(TAG, "continueLastWork startRecog res =" + res);
                    }

                }
                break;
            case OPERATION_DETECT:
                res = startFaceDetect();
                DLog.i(TAG, "continueLastWork startfrfaceDetect res =" + res);
                break;
            case OPREATION_DOWNLOADPIC:
                res = startFacebuildModel();
                break;
            case OPERATION_CAPTURE:
                if (mCaptureType != 0) {
                    res = startCapture(mCaptureType);
                }
                break;
            case OPERATION_CERTCOMPARE:
                initCallBack();
                startCertface();
                break;
        }
        Log.e(TAG, "continueLastWork res = " + res);
        return res;
    }


    /**
     * Converts the current NV21 frame to a quality-100 JPEG, decodes it once into a full bitmap,
     * and cuts one crop per face. Returns 1246 with no faces or no current frame and 1014 if the
     * mode was cleared meanwhile.
     */
    private int cropCaptureResult(FACE_RECT_KEYLANDMARK_DATA rect_landmark_data) {
        Log.i(TAG, "cropCaptureResult enter");
        int rect_num = rect_landmark_data.nFaceTargetNum;
        float[] fXLeftFR = rect_landmark_data.fXLeftFR;
        float[] fYTopFR = rect_landmark_data.fYTopFR;
        float[] fWidthFR = rect_landmark_data.fWidthFR;
        float[] fHeightFR = rect_landmark_data.fHeightFR;

        if (rect_num <= 0) {
            Log.i(TAG, "face detect failed,DEV_ERR_1244");
            return 1246;
        }
        FaceOriginData originData = mCurrentUsedData;
        if (originData == null) return 1246;
        YuvImage image = new YuvImage(originData.getPicData(), ImageFormat.NV21, originData.getDataWidth(), originData.getDataHight(), null);
        //图片分区，然后得到bitmap即可
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, originData.getDataWidth(), originData.getDataHight()), 100, outputStream);
        Bitmap bitmapMain = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
        // Checked after the costly decode, so a stop during conversion returns without replacing
        // bitmaps.
        if (currentMode == OPERATION_EMPTY) return 1014;
        bitmaps = new Bitmap[rect_num];
        // Without a FaceConfig every crop is mirrored; with one, crops are mirrored only when
        // isMirror is set.
        FaceConfig faceConfig = SmartDevMgr.getInstances(mContext).getFaceConfig();
        int dw = originData.getDataWidth();
        int dh = originData.getDataHight();
        for (int i = 0; i < rect_num; i++) {
            int x, y, w, h;
            // The crop starts half a face width left of and above the given point and spans twice
            // the face size. For a 640×480 frame with x 0.4, y 0.3, width 0.2, height 0.25: x 192,
            // y 84, w 256, h 240.
            x = (int) (fXLeftFR[i] * dw - fWidthFR[i] * 0.5 * dw);
            y = (int) (fYTopFR[i] * dh - fHeightFR[i] * 0.5 * dh);
            w = (int) (fWidthFR[i] * 2f * dw);
            h = (int) (fHeightFR[i] * 2f * dh);
            // Clamping keeps the crop inside the frame: with x 0.9 and width 0.2 on 640 pixels, x
            // is 512 and w shrinks from 256 to 128.
            x = x<0?0:x;
            y = y<0?0:y;
            w = w>dw?dw:w;
            h = h>dh?dh:h;
            w =x+w>dw?dw-x:w;
            h = y+h>dh?dh-y:h;
            if(faceConfig!=null){
                if(faceConfig.isMirror()){
                    bitmaps[i] = YuvUtil.mirrorConvert(Bitmap.createBitmap(bitmapMain, x, y, w, h));
                }else{
                    bitmaps[i] = Bitmap.createBitmap(bitmapMain, x, y, w, h);
                }
            }else{
                bitmaps[i] = YuvUtil.mirrorConvert(Bitmap.createBitmap(bitmapMain, x, y, w, h));
            }
        }
        Log.i(TAG, "cropCaptureResult success.");
        return 0;
    }

    /**
     * checkData must return 1; any other value is returned as the error. With a detect rectangle,
     * a frame it does not fit inside gives 1216, for example right 700 on a 640-wide frame. An
     * accepted frame replaces any unprocessed one in the slot and 0 is returned.
     */
    public int sendRecogData(FaceOriginData mFaceOriginData) {
        //检查数据是否合理
        int ret = mFaceOriginData.checkData();
        if (ret != 1) return ret;
        //检查检测区域是否合理
        if (detectRect != null) {
            if (detectRect.right > mFaceOriginData.getDataWidth() || detectRect.bottom > mFaceOriginData.getDataHight()) {
                return 1216;
            }
            int detectW = detectRect.right - detectRect.left;
            int detectH = detectRect.bottom - detectRect.top;

            int dw = mFaceOriginData.getDataWidth();
            int dh = mFaceOriginData.getDataHight();
            if (detectW > dw || detectH > dh) return 1216;
        }
        this.mFaceOriginData = mFaceOriginData;
        return 0;
    }


    /**
     * Clears both modes so workers stop and nothing resumes, unbinds the service, then drops the
     * singleton under the class monitor used by getInstance.
     */
    public void destroy() {
        currentMode = OPERATION_EMPTY;
        lastworkingMode = OPERATION_EMPTY;
        ClientConnection.getInstance().unBindRemoteService(mContext);
        DLog.i(TAG, "destroy: enter");
        synchronized (SoloFrMgr.class) {
            mInstance = null;
        }
    }


    /**
     * Both slots are shared with pool workers; mCurrentUsedData is also read by cropCaptureResult
     * from the rect listener.
     */
    private FaceOriginData mFaceOriginData, mCurrentUsedData;//最新送入的帧数据、正在使用的帧数据

    /**
     * Without a usable detect rectangle the frame is used as is. Otherwise the frame object itself
     * is overwritten with the cropped bytes and size, so originData and mCurrentUsedData stay the
     * same object. A crop exception is logged and handled like a null crop: mCurrentUsedData
     * becomes null and callers drop the frame.
     */
    private FaceOriginData cropOriData(FaceOriginData originData) {
        if (detectRect == null || detectRect.isEmpty()) {
            mCurrentUsedData = originData;
            return mCurrentUsedData;
        }
        mCurrentUsedData = originData;
        byte[] cropData = null;
        try {
            cropData = YuvUtil.cropFrame(originData.getPicData(), originData.getDataWidth(), originData.getDataHight(), detectRect);
        } catch (Exception e) {
            DLog.i(TAG, "cropOriData:frame crop failed.exception = " + e.getMessage());
            e.printStackTrace();
        }
        if (cropData == null) {
            DLog.i(TAG, "cropOriData:frame crop failed.");
            mCurrentUsedData = null;
            return mCurrentUsedData;
        }
        mCurrentUsedData.setPicData(cropData);
        int width = (detectRect.right - detectRect.left), height = detectRect.bottom - detectRect.top;
        // NV21 stores one chroma pair per 2×2 block, so odd sizes are rounded down to even: a
        // rectangle 101 wide and 75 high gives 100×74.
        if (width % 2 != 0) width--;
        if (height % 2 != 0) height--;
        mCurrentUsedData.setDataWidth(width);
        mCurrentUsedData.setDataHight(height);
        return mCurrentUsedData;
    }

    /**
     * Maps service codes 101 to 132, 201 to 205 and 301 to device codes, for example 101 gives
     * 1275 and 114 gives 1240. 0 stays 0 and any unlisted code, such as 999, is returned
     * unchanged.
     */
    private int transformErro(int err) {
        int mErr;
        switch (err) {
            case 0:
                mErr = 0;
                break;
            case 101:
                mErr = 1275;
                break;
            case 102:
                mErr = 1276;
                break;
            case 103:
                mErr = 1277;
                break;
            case 110:
                mErr = 1278;
                break;
            case 111:
                mErr = 1279;
                break;
            case 112:
                mErr = 1281;
                break;
            case 113:
                mErr = 1282;
                break;
            case 114:
                mErr = 1240;
                break;
            case 115:
                mErr = 1241;
                break;
            case 116:
                mErr = 1242;
                break;
            case 117:
                mErr = 1298;
                break;
            case 118:
                mErr = 1243;
                break;
            case 119:
                mErr = 1285;
                break;
            case 120:
                mErr = 1286;
                break;
            case 121:
                mErr = 1287;
                break;
            case 122:
                mErr = 1288;
                break;
            case 123:
                mErr = 1289;
                break;
            case 124:
                mErr = 1290;
                break;
            case 125:
                mErr = 1291;
                break;
            case 126:
                mErr = 1292;
                break;
            case 127:
                mErr = 1293;
                break;
            case 128:
                mErr = 1294;
                break;
            case 129:
                mErr = 1295;
                break;
            case 130:
                mErr = 1296;
                break;
            case 131:
                mErr = 1297;
                break;
            case 132:
                mErr = 1299;
                break;
            case 201:
                mErr = 1269;
                break;
            case 202:
                mErr = 1270;
                break;
            case 203:
                mErr = 1271;
                break;
            case 204:
                mErr = 1272;
                break;
            case 205:
                mErr = 1273;
                break;
            case 301:
                mErr = 1274;
                break;
            default:
                mErr = err;
                break;
        }
        return mErr;
    }

}
