/*
 * Keeps a network session to a face-processing board and switches the board between operating
 * modes. A singleton login thread sends one heartbeat per second. It posts a DevStatusEvent when
 * the board connects or is lost, and on connect this class resets the board and sets its clock.
 * The mode methods push sequences of BaseParam buffers through setFaceParam to move the board
 * between the invalid (0), detect (1) and face-build (2, 3) states recorded in hiBoardStatus. Each
 * is guarded by the isSetComplete try-lock and the heartbeat flag. Results come from a
 * BoardDataReceiver that init starts, so init must run before the result getters. Face pictures,
 * face models, upgrades and file downloads are sent on background threads, and these report
 * through return codes or SdkEventUtil events.
 */
package com.hikvision.smarteyes.smartdev.smartboard.manager;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.hikvision.smarteyes.facelib.FaceInfoBase;
import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.smartdev.data.DevInfo;
import com.hikvision.smarteyes.smartdev.data.DevStatusEvent;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.BaseParam;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceBuildSwitch;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceCapMode;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceLevel;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceLiveSwitch;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceMode;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceQuality;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceRule;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceSimilar;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceSwitch;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceUploadMode;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.HiboardTiming;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceDataHeader;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceLibData;
import com.hikvision.smarteyes.smartdev.smartboard.data.FacePicBean;
import com.hikvision.smarteyes.smartdev.smartboard.data.SmartBoardInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceDefendFake;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceFeature;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceIdentifyResult;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FacePersonNum;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceVCAInfo;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.GeneralUpgradeImpl;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.IUpgradeProgress;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.UpgradeExecute;
import com.hikvision.smarteyes.utils.BytesUtils;
import com.hikvision.smarteyes.utils.HCNetUtils;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HiBoardMgr {
    private static final String TAG = "HiBoardMgr";
    private Context mContext;
    /**
     * Single shared instance; getInstances creates it and destroy sets it back to null under the
     * class lock so a later getInstances builds a fresh one.
     */
    private static HiBoardMgr instances;
    /**
     * Set true by onEvent only after the post-login reset and clock sync have run, and set false
     * on status 0 or destroy.
     */
    private boolean isHiboardReady = false;
    /**
     * Stays true from a started upgrade until its onResult callback, so startUpgrade refuses a
     * second upgrade with 1003 in between.
     */
    private boolean isUpgrade = false;

    private HiBoardMgr(Context context) {
        mContext = context;

        // Registration lets onEvent receive the DevStatusEvent posts that the login thread in
        // start makes; destroy removes it.
        EventBus.getDefault().register(this);
    }

    public boolean isHiboardReady() {
        return isHiboardReady;
    }

    public int getLoginId() {
        return loginId;
    }

    /**
     * The context is only used when the instance is first created; later calls return the existing
     * manager and ignore their argument.
     */
    public static synchronized HiBoardMgr getInstances(Context context){
        if (instances == null) {
            instances = new HiBoardMgr(context);
        }
        return instances;
    }

    /**
     * devInfo is stored before start so the login thread has host and credentials on its first
     * pass; the receiver is created afterwards, so the result getters throw if called before init.
     */
    public void init(DevInfo devInfo) {
        this.devInfo = devInfo;
        start();

        boardDataReceiver = new BoardDataReceiver(mContext);
        boardDataReceiver.startServer();
    }

    private BoardDataReceiver boardDataReceiver;

    public BoardDataReceiver getBoardDataReceiver(){
        return boardDataReceiver;
    }

    public FaceAttributes[] getFaceAttributes(){
        return boardDataReceiver.getFaceAttributes();
    }

    public FaceIdentifyResult[] getFaceIdentifyResult(){
        return boardDataReceiver.getFaceIdentifyResults();
    }

    public FaceCaptureData[] getFaceCapture() {
        return  boardDataReceiver.getFaceCaptureData();
    }

    public FaceFeature[] getFaceFeature(){ return boardDataReceiver.getFaceFeatures(); }

    public FaceDefendFake[] getFaceDefendFake() { return boardDataReceiver.getFaceDefendFakes(); }

    public FaceVCAInfo[] getFaceVCAInfo() { return boardDataReceiver.getFaceVCAInfos(); }

    public FacePersonNum[] getFacePersonNum(){ return boardDataReceiver.getFacePersonNum(); }

    // 0: invalid, 1: detect, 2 and 3: face build modes
    private int hiBoardStatus = 0;

    public int getHiBoardStatus(){
        return hiBoardStatus;
    }

    /**
     * Serialises the parameter with createCfgBuff and sends it over the current loginId; the
     * result is only HCNetUtils.setData's success, and callers mostly log it and carry on with the
     * next parameter.
     */
    public boolean setFaceParam(BaseParam baseParam) {
        DLog.i(TAG, "setFaceParam : baseParam = " + baseParam);
        byte[] inBuffer = baseParam.createCfgBuff();
        if (HCNetUtils.setData(getLoginId(), inBuffer)) {
            return true;
        }
        return false;
    }

    /**
     * Task id from the last fastToDetectMode call. Tasks 2 and 3 pick upload mode 7 and others
     * pick 6; leaving task 2 for another task also turns capture off.
     */
    private int currentTask = 0;

    /**
     * Acts as a non-blocking lock over board configuration. It is false while a mode or timing
     * sequence is sending, and every exit path of those methods sets it back to true.
     */
    private volatile boolean isSetComplete = true;

    /**
     * Synchronized test-and-set, so of two callers at most one gets true; the other returns busy
     * code 3 at once instead of waiting.
     */
    private synchronized boolean tryBeginSet() {
        if (!isSetComplete) {
            return false;
        }
        isSetComplete = false;
        return true;
    }

    /**
     * Sends the phone's current time and time zone to the board. It returns 0 on success, 3 while
     * another set is running, 1001 without a heartbeat and 1004 when the send fails.
     */
    public int devTiming() {
        if (!tryBeginSet()) {
            DLog.i(TAG, "devTiming: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "devTiming: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        HiboardTiming hiboardTiming = new HiboardTiming();
        hiboardTiming.setMillisTime(System.currentTimeMillis());
        hiboardTiming.setTimeZone(HiboardTiming.getCurrentTimeZone());

        if (setFaceParam(hiboardTiming)) {
            DLog.i(TAG, "devTiming: timing succ.");
            isSetComplete = true;
            return 0;
        } else {
            DLog.i(TAG, "devTiming: timing failed.");
            isSetComplete = true;
            return 1004;
        }
    }

    /**
     * Starts the download and returns 1 at once, or 1001 without a heartbeat or 1013 when no
     * download handle is given (negative id). Progress is delivered asynchronously as status
     * events of type 4.
     */
    public int devDownloadFile(int fileType, String savePath) {
        if (!isHeartBeat()) {
            DLog.i(TAG, "devDownloadFile: heart beat interrupt.");
            return 1001;
        }
        int lDownId = HCNetUtils.downLoadFile(loginId, fileType, savePath);

        if (lDownId < 0) {
            return 1013;
        }

        // Polls progress once a second and sends each value as an event. The loop ends only after
        // a reading above 100 has been sent.
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                boolean isFinish = false;
                while (!isFinish) {
                    int lProcess = HCNetUtils.downLoadProcess(loginId, lDownId);
                    if (lProcess > 100) {
                        isFinish = true;
                    }

                    SdkEventUtil.sendDevStatusEvent(4, lProcess);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return 1;
    }

    private int loginId = -1;
    private boolean isStop = false;

    /**
     * EventBus BACKGROUND handlers run directly on a non-main posting thread, so events from the
     * login thread are handled on it and heartbeats pause until this returns.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DevStatusEvent event) {
        DLog.i(TAG, "onEvent: receive DevStatusEvent = " + event);
        // Status 1 comes right after a new login, which has already set disconnCount to 0, so the
        // reset and timing calls pass their heartbeat check. The ready flag is raised only after
        // both have run.
        if (event.getDevStatus() == 1) {
            reSetInvalidMode();
            devTiming();

            isHiboardReady = true;
        } else if (event.getDevStatus() == 0) {
            isHiboardReady = false;
        }
    }

    /**
     * True while a single-capture loop should keep running; fastToDetectMode and
     * fastToFaceInvalidMode clear it, which ends the loop on its next check.
     */
    private boolean isSingleCap = false;
    /**
     * A second call while a capture loop is active returns at once, so at most one loop thread is
     * started from here at a time.
     */
    public void singleCapStrart() {
        if (isSingleCap) {
            return;
        }

        isSingleCap = true;
        if (boardDataReceiver != null) {
            // The receiver's flag is cleared first so the loop below waits for a fresh capture
            // report rather than an earlier one.
            boardDataReceiver.setSingleCap(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The capture request with mode 4 is re-sent every 1.2 s until the receiver
                    // reports a single capture or another caller clears isSingleCap.
                    while (!boardDataReceiver.isSingleCap() && isSingleCap) {
                        FaceCapMode build = new FaceCapMode();
                        build.setCapMode(4);
                        build.setbCapture(true);
                        build.setHostTime(1);
                        setFaceParam(build);

                        try {
                            Thread.sleep(1200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The board is switched to invalid mode only when the loop ended because a
                    // capture arrived; if another mode call cleared the flag, that call owns the
                    // board state.
                    if (isSingleCap) {
                        fastToFaceInvalidMode();
                    }
                    isSingleCap = false;
                }
            }).start();
        }
    }

    /**
     * Returns 0 on success, 3 when another set is running, 1001 without a heartbeat and 1201 when
     * no FaceConfig is available. A board already in detect mode only gets its capture and upload
     * settings adjusted.
     */
    public int fastToDetectMode(int task) {
        // Clearing this first stops any single-capture loop from sending more capture requests
        // over the new mode.
        isSingleCap = false;
        if (!tryBeginSet()) {
            DLog.i(TAG, "fastToDetectMode: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "fastToDetectMode: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        boolean bRet = false;
        if (hiBoardStatus == 1) {
            DLog.i(TAG, "fastToDetectMode: set already status.");
            // In detect mode, capture is switched off only when moving away from task 2 to another
            // task.
            if (currentTask == 2 && task != 2) {
                FaceCapMode capMode = new FaceCapMode();
                capMode.setbCapture(false);
                bRet = setFaceParam(capMode);
                DLog.i(TAG, "fastToDetectMode set FaceCapMode = " + bRet);
            }

            FaceUploadMode uploadMode = new FaceUploadMode();
            // Example: task 2 or 3 sends upload mode 7; task 0, 1 or any other value sends 6.
            if (task != 2 && task != 3) {
                uploadMode.setUploadMode(6);
            } else {
                uploadMode.setUploadMode(7);
            }
            bRet = setFaceParam(uploadMode);
            DLog.i(TAG, "fastToDetectMode set faceUploadMode = " + bRet);

            isSetComplete = true;
            currentTask = task;
            return 0;
        }

        DLog.i(TAG, "fastToDetectMode: change to invalid mode.");
        // The flag is released so fastToFaceInvalidMode can take it, and then taken again, all
        // while holding this monitor. tryBeginSet is synchronized on the same object, so no other
        // caller can slip in between.
        synchronized (this) {
            isSetComplete = true;
            fastToFaceInvalidMode();
            isSetComplete = false;
        }

        // Once the board has been taken to invalid mode, a missing config returns 1201 and leaves
        // hiBoardStatus at 0.
        FaceConfig faceConfig = SmartDevMgr.getInstances(mContext).getFaceConfig();
        if (faceConfig == null) {
            isSetComplete = true;
            return 1201;
        }

        // The task is stored before any parameters are sent, so it stays recorded even if later
        // sends fail; each send's result is only logged.
        currentTask = task;

        FaceMode faceMode = new FaceMode();
        faceMode.setFaceMode(2);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "fastToDetectMode: set faceMode = " + bRet);

        FaceLevel faceLevel = new FaceLevel();
        faceLevel.setFaceLevel(1);
        bRet = setFaceParam(faceLevel);
        DLog.i(TAG, "fastToDetectMode: set faceLevel = " + bRet);

        FaceQuality faceQuality = new FaceQuality();
        faceQuality.setEysDistRst(faceConfig.getEyeDistance());
        // Scores are clamped to at least 20. Example: faceScore 0.15 gives 15, so 20 is sent; 0.75
        // gives 75, which is sent unchanged.
        int score = (int) (faceConfig.getFaceScore() * 100);
        if (score < 20) {
            faceQuality.setMark(20);
        } else {
            faceQuality.setMark(score);
        }

        bRet = setFaceParam(faceQuality);
        DLog.i(TAG, "fastToDetectMode: set FaceQuality = " + bRet);

        FaceSwitch faceSwitch = new FaceSwitch();
        faceSwitch.setFaceEnable(true);
        faceSwitch.setIdentifyEnable(true);
        faceSwitch.setQualityEnable(true);
        bRet = setFaceParam(faceSwitch);
        DLog.i(TAG, "fastToDetectMode: set FaceSwitch = " + bRet);

        FaceLiveSwitch faceLiveSwitch = new FaceLiveSwitch();
        float liveThreshold = faceConfig.getLiveThreshold();
        // Liveness is on for any threshold above 0.001. Example: 0.0 closes it and 0.5 opens it,
        // and the threshold itself is sent in both cases.
        if (liveThreshold > 0.001) {
            faceLiveSwitch.setOpen(true);
        } else {
            faceLiveSwitch.setOpen(false);
        }
        faceLiveSwitch.setFaceLiveSwitch(liveThreshold);
        bRet = setFaceParam(faceLiveSwitch);
        DLog.i(TAG, "fastToDetectMode: set FaceLiveSwitch = " + bRet);

        FaceRule faceRule = new FaceRule();
        // Defaults to the whole frame in normalised coordinates, corners clockwise from the
        // top-left, when the config has no detect rectangle.
        PointF[] pointFS = new PointF[4];

        faceRule.setPointNum(4);
        pointFS[0] = new PointF(0, 0);
        pointFS[1] = new PointF(1, 0);
        pointFS[2] = new PointF(1, 1);
        pointFS[3] = new PointF(0, 1);

        final int detectType = faceConfig.getnFaceSelectType();
        // Select type 3 maps to rule type 1, 0 to 2 and 1 to 3; other values leave the rule type
        // as FaceRule set it.
        switch (detectType) {
            case 3:
                faceRule.setRuleType(1);
                break;
            case 0:
                faceRule.setRuleType(2);
                break;
            case 1:
                faceRule.setRuleType(3);
                break;
        }
        if (faceConfig.getDetectRect() != null) {
            Rect detectRect = faceConfig.getDetectRect();

            // Pixel edges are divided by a 1920 by 1080 frame and rounded to four places. Example:
            // left 480 gives 0.25, and top 360 gives 0.3333.
            float left = fourDecimalFormat(detectRect.left * 1f / 1920);
            float top = fourDecimalFormat(detectRect.top * 1f / 1080);
            float right = fourDecimalFormat(detectRect.right * 1f / 1920);
            float bottom = fourDecimalFormat(detectRect.bottom * 1f / 1080);

            pointFS[0] = new PointF(left, top);
            pointFS[1] = new PointF(right, top);
            pointFS[2] = new PointF(right, bottom);
            pointFS[3] = new PointF(left, bottom);
        }
        faceRule.setPointFS(pointFS);
        bRet = setFaceParam(faceRule);
        DLog.i(TAG, "fastToDetectMode: set FaceRule = " + bRet);


        FaceSimilar faceSimilar = new FaceSimilar();
        // The identify mode is the config's decode type plus one. Similarity is scaled to percent,
        // so faceSim 0.8 is sent as 80, with up to 30 identities.
        faceSimilar.setFaceIdentifyMode(faceConfig.getnDecType() + 1);
        faceSimilar.setMaxIdenNum(30);
        faceSimilar.setSim(faceConfig.getFaceSim() * 100);
        bRet = setFaceParam(faceSimilar);
        DLog.i(TAG, "fastToDetectMode: set FaceSimilar = " + bRet);

        FaceUploadMode uploadMode = new FaceUploadMode();
        if (task != 2 && task != 3) {
            uploadMode.setUploadMode(6);
        } else {
            uploadMode.setUploadMode(7);
        }
        bRet = setFaceParam(uploadMode);
        DLog.i(TAG, "fastToDetectMode: set FaceUploadMode = " + bRet);

        isSetComplete = true;
        // Detect status is recorded only after the whole sequence, whatever the individual sends
        // returned.
        hiBoardStatus = 1;
        return 0;
    }

    //更新模式，不改变当前状态
    public int fastToUpdateConfig() {
        // Returns 0 without sending anything while the board is in state 0 or 3. In state 2 only
        // quality and region are sent; state 1 also gets liveness and similarity.
        if (!tryBeginSet()) {
            DLog.i(TAG, "fastToUpdateConfig: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "fastToUpdateConfig: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        boolean bRet = false;
        // States 0 and 3 have no settings to refresh, so the call only releases the flag.
        if (hiBoardStatus == 0 || hiBoardStatus == 3) {
            DLog.i(TAG, "fastToUpdateConfig: set already status.");
            isSetComplete = true;
            return 0;
        }

        FaceConfig faceConfig = SmartDevMgr.getInstances(mContext).getFaceConfig();
        if (faceConfig == null) {
            isSetComplete = true;
            return 1201;
        }

        FaceQuality faceQuality = new FaceQuality();
        faceQuality.setEysDistRst(faceConfig.getEyeDistance());

        int score = (int) (faceConfig.getFaceScore() * 100);
        if (score < 20) {
            faceQuality.setMark(20);
        } else {
            faceQuality.setMark(score);
        }

        bRet = setFaceParam(faceQuality);
        DLog.i(TAG, "fastToUpdateConfig: set FaceQuality = " + bRet);

        FaceLiveSwitch faceLiveSwitch = new FaceLiveSwitch();
        float liveThreshold = faceConfig.getLiveThreshold();
        if (liveThreshold > 0.001) {
            faceLiveSwitch.setOpen(true);
        } else {
            faceLiveSwitch.setOpen(false);
        }
        faceLiveSwitch.setFaceLiveSwitch(liveThreshold);
        // Liveness and similarity are sent only in detect mode (status 1), while quality and
        // region go out in states 1 and 2.
        if (hiBoardStatus == 1) {
            bRet = setFaceParam(faceLiveSwitch);
            DLog.i(TAG, "fastToUpdateConfig: set FaceLiveSwitch = " + bRet);
        }

        FaceRule faceRule = new FaceRule();
        PointF[] pointFS = new PointF[4];

        faceRule.setPointNum(4);
        pointFS[0] = new PointF(0, 0);
        pointFS[1] = new PointF(1, 0);
        pointFS[2] = new PointF(1, 1);
        pointFS[3] = new PointF(0, 1);

        final int detectType = faceConfig.getnFaceSelectType();
        switch (detectType) {
            case 3:
                faceRule.setRuleType(1);
                break;
            case 0:
                faceRule.setRuleType(2);
                break;
            case 1:
                faceRule.setRuleType(3);
                break;
        }
        if (faceConfig.getDetectRect() != null) {
            Rect detectRect = faceConfig.getDetectRect();

            float left = fourDecimalFormat(detectRect.left * 1f / 1920);
            float top = fourDecimalFormat(detectRect.top * 1f / 1080);
            float right = fourDecimalFormat(detectRect.right * 1f / 1920);
            float bottom = fourDecimalFormat(detectRect.bottom * 1f / 1080);

            pointFS[0] = new PointF(left, top);
            pointFS[1] = new PointF(right, top);
            pointFS[2] = new PointF(right, bottom);
            pointFS[3] = new PointF(left, bottom);
        }

        faceRule.setPointFS(pointFS);
        bRet = setFaceParam(faceRule);
        DLog.i(TAG, "fastToUpdateConfig: set FaceRule = " + bRet);

        FaceSimilar faceSimilar = new FaceSimilar();
        faceSimilar.setFaceIdentifyMode(faceConfig.getnDecType() + 1);
        faceSimilar.setMaxIdenNum(30);
        faceSimilar.setSim(faceConfig.getFaceSim() * 100);
        if (hiBoardStatus == 1) {
            bRet = setFaceParam(faceSimilar);
            DLog.i(TAG, "fastToUpdateConfig: set FaceSimilar = " + bRet);
        }

        isSetComplete = true;
        return 0;
    }

    /**
     * Returns 0 at once when the board already has this task's status. Otherwise it takes the
     * board to invalid mode, then to face mode 1, and stores the task as the new status.
     */
    public int fastToFaceBuildMode(int task) {
        if (!tryBeginSet()) {
            DLog.i(TAG, "fastToFaceBuildMode: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "fastToFaceBuildMode: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        boolean bRet = false;
        if (hiBoardStatus == task) {
            DLog.i(TAG, "fastToFaceBuildMode: set already status.");
            isSetComplete = true;
            return 0;
        }

        DLog.i(TAG, "fastToFaceBuildMode: change to invalid mode.");
        // The same release-and-retake of the flag under this monitor as in fastToDetectMode, so
        // the nested fastToFaceInvalidMode call can run.
        synchronized (this) {
            isSetComplete = true;
            fastToFaceInvalidMode();
            isSetComplete = false;
        }

        FaceConfig faceConfig = SmartDevMgr.getInstances(mContext).getFaceConfig();
        if (faceConfig == null) {
            isSetComplete = true;
            return 1201;
        }

        // This clamped score goes to both the quality setting and the build switch. Example:
        // faceScore 0.1 gives 10, which becomes 20.
        int score = (int) (faceConfig.getFaceScore() * 100);
        Log.i(TAG, "fastToFaceBuildMode: score " + score);
        if (score < 20) {
            score = 20;
        }

        FaceMode faceMode = new FaceMode();
        faceMode.setFaceMode(1);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "fastToFaceBuildMode: set faceMode = " + bRet);

        // Only task 2 gets the quality, region and upload setup, with identification off. Any
        // other task sends just face mode 1 and the build switch.
        if (task == 2) {
            FaceLevel faceLevel = new FaceLevel();
            faceLevel.setFaceLevel(1);
            bRet = setFaceParam(faceLevel);
            DLog.i(TAG, "fastToDetectMode: set faceLevel = " + bRet);

            FaceQuality faceQuality = new FaceQuality();
            faceQuality.setEysDistRst(faceConfig.getEyeDistance());
            faceQuality.setMark(score);
            bRet = setFaceParam(faceQuality);
            DLog.i(TAG, "fastToFaceBuildMode: set FaceQuality = " + bRet);

            FaceSwitch faceSwitch = new FaceSwitch();
            faceSwitch.setFaceEnable(true);
            faceSwitch.setQualityEnable(true);
            faceSwitch.setIdentifyEnable(false);
            bRet = setFaceParam(faceSwitch);
            DLog.i(TAG, "fastToDetectMode: set FaceSwitch = " + bRet);

            FaceRule faceRule = new FaceRule();
            PointF[] pointFS = new PointF[4];

            faceRule.setPointNum(4);
            pointFS[0] = new PointF(0, 0);
            pointFS[1] = new PointF(1, 0);
            pointFS[2] = new PointF(1, 1);
            pointFS[3] = new PointF(0, 1);

            final int detectType = faceConfig.getnFaceSelectType();
            switch (detectType) {
                case 3:
                    faceRule.setRuleType(1);
                    break;
                case 0:
                    faceRule.setRuleType(2);
                    break;
                case 1:
                    faceRule.setRuleType(3);
                    break;
            }
            if (faceConfig.getDetectRect() != null) {
                Rect detectRect = faceConfig.getDetectRect();

                float left = fourDecimalFormat(detectRect.left * 1f / 1920);
                float top = fourDecimalFormat(detectRect.top * 1f / 1080);
                float right = fourDecimalFormat(detectRect.right * 1f / 1920);
                float bottom = fourDecimalFormat(detectRect.bottom * 1f / 1080);

                pointFS[0] = new PointF(left, top);
                pointFS[1] = new PointF(right, top);
                pointFS[2] = new PointF(right, bottom);
                pointFS[3] = new PointF(left, bottom);
            }
            faceRule.setPointFS(pointFS);
            bRet = setFaceParam(faceRule);
            DLog.i(TAG, "fastToDetectMode: set FaceRule = " + bRet);

            FaceUploadMode faceUploadMode = new FaceUploadMode();
            faceUploadMode.setUploadMode(7);
            bRet = setFaceParam(faceUploadMode);
            DLog.i(TAG, "fastToFaceBuildMode: faceUploadMode = " + bRet);
        }

        FaceBuildSwitch faceBuildSwitch = new FaceBuildSwitch();
        faceBuildSwitch.setFaceBuildSwitch(true);
        faceBuildSwitch.setFaceScore(score);
        bRet = setFaceParam(faceBuildSwitch);
        DLog.i(TAG, "fastToFaceBuildMode: faceBuildSwitch = " + bRet);

        isSetComplete = true;
        // The task value itself becomes the status, so callers are expected to pass 2 or 3,
        // matching the states fastToFaceInvalidMode tears down.
        hiBoardStatus = task;
        return 0;
    }

    /**
     * Rounds to four decimals by formatting and parsing back. Locale.US forces a '.' separator,
     * which Float.parseFloat requires. Example: 0.33333 becomes "0.3333".
     */
    private float fourDecimalFormat(float f) {
        return Float.parseFloat(new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(f));
    }

    /**
     * Tears down only what the recorded status enabled: capture and the switches for 1, the build
     * switch and switches for 2, the build switch for 3. It then sets face mode 0 and status 0.
     */
    public int fastToFaceInvalidMode() {
        isSingleCap = false;
        if (!tryBeginSet()) {
            DLog.i(TAG, "fastToFaceInvalidMode: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "fastToFaceInvalidMode: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        boolean bRet = false;
        // An unknown status also returns 0 through the final else below, without sending face mode
        // 0.
        if (hiBoardStatus == 0) {
            DLog.i(TAG, "fastToFaceInvalidMode: set already status.");
            isSetComplete = true;
            return 0;
        }

        FaceMode faceMode = new FaceMode();
        if (hiBoardStatus == 1) {
            FaceCapMode capMode = new FaceCapMode();
            capMode.setbCapture(false);
            bRet = setFaceParam(capMode);
            DLog.i(TAG, "closeFunction: FaceCapMode = " + bRet);

            FaceSwitch faceSwitch = new FaceSwitch();
            faceSwitch.setFaceEnable(false);
            faceSwitch.setIdentifyEnable(false);
            faceSwitch.setQualityEnable(false);
            bRet = setFaceParam(faceSwitch);
            DLog.i(TAG, "closeFunction: FaceSwitch = " + bRet);
        } else if (hiBoardStatus == 2) {
            FaceBuildSwitch faceBuildSwitch = new FaceBuildSwitch();
            faceBuildSwitch.setFaceBuildSwitch(false);
            bRet = setFaceParam(faceBuildSwitch);
            DLog.i(TAG, "closeFunction: faceBuildSwitch = " + bRet);

            FaceSwitch faceSwitch = new FaceSwitch();
            faceSwitch.setFaceEnable(false);
            faceSwitch.setIdentifyEnable(false);
            faceSwitch.setQualityEnable(false);
            bRet = setFaceParam(faceSwitch);
            DLog.i(TAG, "closeFunction: FaceSwitch = " + bRet);
        } else if (hiBoardStatus == 3) {
            FaceBuildSwitch faceBuildSwitch = new FaceBuildSwitch();
            faceBuildSwitch.setFaceBuildSwitch(false);
            bRet = setFaceParam(faceBuildSwitch);
            DLog.i(TAG, "closeFunction: faceBuildSwitch = " + bRet);
        } else {
            isSetComplete = true;
            DLog.i(TAG, "closeFunction: already invalid mode.");
            return 0;
        }


        //关闭人脸能力
        faceMode.setFaceMode(0);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "closeFunction: faceMode = " + bRet);

        hiBoardStatus = 0;
        if (boardDataReceiver != null) {
            // Entries the receiver collected for the closed mode are dropped; this also frees
            // slots for faceBuildModel's limit of 30.
            boardDataReceiver.clearKeyMap();
        }

        isSetComplete = true;
        return 0;
    }

    /**
     * Ignores hiBoardStatus and runs the detect teardown under mode 2 and the build teardown under
     * mode 1 before mode 0. The board is then off whatever state it kept across a reconnect, but
     * the receiver's key map is not cleared.
     */
    public int reSetInvalidMode() {
        if (!tryBeginSet()) {
            DLog.i(TAG, "fastToFaceInvalidMode: set not complete.");
            return 3;
        }

        if (!isHeartBeat()) {
            DLog.i(TAG, "fastToFaceInvalidMode: heart beat interrupt.");
            isSetComplete = true;
            return 1001;
        }

        boolean bRet = false;
        FaceMode faceMode = new FaceMode();

        faceMode.setFaceMode(2);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "closeFunction: faceMode = " + bRet);

        FaceCapMode capMode = new FaceCapMode();
        capMode.setbCapture(false);
        bRet = setFaceParam(capMode);
        DLog.i(TAG, "closeFunction: FaceCapMode = " + bRet);

        FaceSwitch faceSwitch = new FaceSwitch();
        faceSwitch.setFaceEnable(false);
        faceSwitch.setIdentifyEnable(false);
        faceSwitch.setQualityEnable(false);
        bRet = setFaceParam(faceSwitch);
        DLog.i(TAG, "closeFunction: FaceSwitch = " + bRet);

        faceMode.setFaceMode(1);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "closeFunction: faceMode = " + bRet);

        FaceBuildSwitch faceBuildSwitch = new FaceBuildSwitch();
        faceBuildSwitch.setFaceBuildSwitch(false);
        bRet = setFaceParam(faceBuildSwitch);
        DLog.i(TAG, "closeFunction: faceBuildSwitch = " + bRet);

        //关闭人脸能力
        faceMode.setFaceMode(0);
        bRet = setFaceParam(faceMode);
        DLog.i(TAG, "closeFunction: faceMode = " + bRet);

        hiBoardStatus = 0;
        isSetComplete = true;
        return 0;
    }

    /**
     * Read by the login thread and by the large-data sends for the board's IP and port.
     */
    private DevInfo devInfo;
    /**
     * Starts at 1 so isHeartBeat is false until the first login succeeds.
     */
    private int disconnCount = 1;
    private Thread loginThread;
    /**
     * Counts failed logins; every fourth failure in a row posts status 0 and the count restarts.
     */
    private int loginCount = 0;

    public void start() {
        isStop = false;
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop) {
                    // With a session, one beat is sent per pass. disconnCount is 0 after login and
                    // after each good beat, so the fourth failed beat in a row makes it 4 and the
                    // session is logged out and dropped. loginId then
                    // goes back to -1, so the next pass logs in again and posts status 1.
                    if (loginId >= 0) {
                        if (!HCNetUtils.sendBeat(loginId)) {
                            disconnCount++;
                            if (disconnCount > 3) {
                                HCNetUtils.logout(loginId);
                                loginId = -1;
                                disconnCount = 1;
                                loginCount = 0;
                                EventBus.getDefault().post(new DevStatusEvent(0));
                            }
                            Log.i(TAG, "startBeat false");
                        } else {
                            Log.i(TAG, "startBeat true");
                            disconnCount = 0;
                        }
                    } else {
                        // Example: three failed logins only raise loginCount to 3, and the fourth
                        // raises it to 4, which posts status 0 and sets it back to 0.
                        int ret = HCNetUtils.login(devInfo.getIp(), devInfo.getPort(), devInfo.getUserName(), devInfo.getPassWord());
                        if (ret >= 0) {
                            loginId = ret;
                            // Reset before posting status 1, so the handler running on this thread
                            // sees an active heartbeat.
                            disconnCount = 0;
                            EventBus.getDefault().post(new DevStatusEvent(1));
                        } else {
                            loginCount++;
                            if (loginCount > 3) {
                                loginCount = 0;
                                EventBus.getDefault().post(new DevStatusEvent(0));
                            }
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loginThread.start();
    }

    /**
     * True only while disconnCount is 0. A successful login or beat sets that value; the start value,
     * stop() and a dropped session all leave it at 1.
     */
    private boolean isHeartBeat() {
        return disconnCount == 0;
    }

    /**
     * Called only from destroy. It ends any upgrade, tells the login loop to exit and interrupts
     * its sleep, then logs out and shuts the SDK down if a session exists.
     */
    private void stop() {
        if (upgradeExecute != null) {
            upgradeExecute.stop();
            upgradeExecute = null;
        }

        isStop = true;
        if (loginThread != null) {
            loginThread.interrupt();
            loginThread = null;
        }

        // Setting this to 1 makes isHeartBeat false, so mode calls made after stop return 1001.
        disconnCount = 1;
        if (loginId >= 0) {
            HCNetUtils.logout(loginId);
            loginId = -1;
            HCNetUtils.sdkDestory();
        }
    }

    /**
     * Returns null when the read fails; otherwise the reply is parsed from offset 0. The request
     * is a 4-byte buffer carrying the value 32.
     */
    public SmartBoardInfo getSmartBoardInfo() {
        int begin = 0;
        byte[] temp = new byte[4];
        BytesUtils.intToSendBuffer(temp, 32, 0, 4);
        byte[] info = HCNetUtils.getData(loginId, temp);
        if (info == null) {
            Log.e(TAG, "getSmartBoardInfo failed.");
            return null;
        }

        SmartBoardInfo smartBoardInfo = SmartBoardInfo.createFromBuf(info, begin);
        Log.i(TAG, "SmartBoardInfo = " + smartBoardInfo);
        return smartBoardInfo;
    }

    private UpgradeExecute upgradeExecute = null;

    /**
     * 开始大总控升级
     * @param packagePath
     * @return 1-success
     */
    public int startUpgrade(String packagePath, int updateType) {
        if (getLoginId() < 0) {
            DLog.i(TAG, "startUpgrade not login.");
            return 1205;
        } else if (isUpgrade) {
            DLog.i(TAG, "upgrading,wait.");
            return 1003;
        } else if (null == packagePath) {
            return 1000;
        }

        File file = new File(packagePath);
        if (file.isDirectory() || !file.exists()) {
            return 1000;
        }

        isUpgrade = true;
        GeneralUpgradeImpl generalUpgrade = new GeneralUpgradeImpl();
        generalUpgrade.setlUserID(getLoginId());
        upgradeExecute = new UpgradeExecute(packagePath, updateType, generalUpgrade, new IUpgradeProgress() {
            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "onProgress: " + progress);
                SdkEventUtil.sendDevStatusEvent(2, progress);
            }

            @Override
            public void onResult(boolean success, String msg) {
                DLog.i(TAG, "onResult: " + success + " msg:" + msg);
                isUpgrade = false;
                SdkEventUtil.sendDevStatusEvent(2, success ? 1010 : 1011);
                // The reboot request is sent after both success and failure, using the login id
                // current at that moment.
                HCNetUtils.boardReboot(getLoginId());
            }
        });
        upgradeExecute.start();
        return 1;
    }

    /**
     * Guards isDownLoadPic, so only one picture-sending worker is started at a time; picListLock
     * separately guards the queue.
     */
    private final Object lock = new Object();
    private boolean isDownLoadPic = false;
    private final Object picListLock = new Object();
    private List<FacePicArrayData> facePicDatasList = new ArrayList<>();

    /**
     * New and retried picture batches both go to the end of the queue.
     */
    private void addPicList(FacePicArrayData picArrayData) {
        synchronized (picListLock) {
            facePicDatasList.add(picArrayData);
        }
    }

    /**
     * Removes and returns the head of the queue, or null when it is empty, which ends the worker's
     * loop.
     */
    private FacePicArrayData getFirstPic() {
        FacePicArrayData picArrayData = null;
        synchronized (picListLock) {
            if (facePicDatasList.size() > 0) {
                picArrayData = facePicDatasList.remove(0);
            }
        }
        return picArrayData;
    }

    /**
     * Returns 1000 before init, 1205 without a login and 2 when the receiver already tracks 30 or
     * more entries (the caller should retry). Otherwise it registers the face info and queues one
     * picture, returning 0.
     */
    public int faceBuildModel(FacePicBean facePicBean, FaceInfoBase faceInfoBase) {
        if (boardDataReceiver == null) {
            return 1000;
        }
        if (getLoginId() < 0) {
            return 1205;
        }

        if (boardDataReceiver.getMapSize() >= 30) {
            Log.i(TAG, "faceBuildModel: wait");
            return 2;
        }

        // The face info is handed to the receiver before the picture is queued, so it is already
        // registered when the board replies to that picture.
        boardDataReceiver.addFaceInfo(faceInfoBase);

        FacePicArrayData arrayData = new FacePicArrayData();
        arrayData.addSet(facePicBean);
        addPicList(arrayData);

        synchronized (lock) {
            startFacePicDownload();
        }

        return 0;
    }

    /**
     * Must be called holding lock. A worker drains the queue: result 1 moves on, result 2 requeues
     * the batch at the tail and waits 1 s, and any other result drops the batch and stops the
     * worker.
     */
    private void startFacePicDownload() {
        if (isDownLoadPic) {
            Log.i(TAG, "startFacePicDownloada already downloading.");
            return;
        }

        isDownLoadPic = true;
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                FacePicArrayData facePicArrayData;
                boolean stopped = false;
                while ((facePicArrayData = getFirstPic()) != null) {
                    int iRet = HCNetUtils.setLargeData(devInfo.getIp(), devInfo.getPort(), facePicArrayData.getSendData());

                    if (iRet == 1) {
                        // The logged id is the 4-byte value at offset 32 of the send buffer.
                        Log.i(TAG, "startFacePicDownload: send succ." + "id = " + BytesUtils.recvBufToInt(facePicArrayData.getSendData(), 32, 4));
                    } else if (iRet == 2) {
                        Log.e(TAG, "startFacePicDownload: send ret error. ret = " + iRet);
                        addPicList(facePicArrayData);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "startFacePicDownload: send local error. ret = "+ iRet + ",errdesc = " + DevCons.getErrDesc(iRet));
                        stopped = true;
                        break;
                    }
                }
                // Under lock, a batch queued after the loop saw an empty queue but before the flag
                // was cleared still starts a new worker. A worker that stopped on an error does
                // not restart itself; the next faceBuildModel call starts one.
                synchronized (lock) {
                    isDownLoadPic = false;
                    synchronized (picListLock) {
                        stopped |= facePicDatasList.isEmpty();
                    }
                    if (!stopped) {
                        startFacePicDownload();
                    }
                }
            }
        });
    }

    /**
     * Packs all models into one buffer and blocks the caller until the send finishes. It returns 0
     * on success, 1205 without a login, 1232 on a model that fails checkData and 1233 when the
     * send result is not 1.
     */
    public int faceModelDownload(List<FaceLibData> faceLibDataList) {
        if (getLoginId() < 0) {
            return 1205;
        }

        //buffer  head: dwinfo(4)  dwModeNum（4）   dwModelDataLength(4)
        //     data: ModelData（272byte）* dwModeNum + FaceDataHeader(44byte)*dwModeNum
        int modelSize = faceLibDataList.size();
        // Each model takes 272 data bytes plus a 44-byte header, so 316 bytes per model.
        int modelDataSize = 316 * modelSize;

        byte[] RealData = new byte[12 + modelDataSize];
        int index = 0;
        BytesUtils.htonlIntToSendBuffer(RealData, 11, index, 4);
        index += 4;

        BytesUtils.htonlIntToSendBuffer(RealData, modelSize, index, 4);
        index += 4;

        BytesUtils.htonlIntToSendBuffer(RealData, modelDataSize, index, 4);
        index += 4;

        for (int i = 0; i < modelSize; i++) {
            // Checking happens while packing, so a bad model stops the whole batch before anything
            // is sent.
            if (!faceLibDataList.get(i).checkData()){
                Log.i(TAG, "faceModelDownload: face model " + i + " data is error.");
                return 1232;
            }

            FaceDataHeader faceDataHeader = new FaceDataHeader();
            faceDataHeader.setDataIdx(faceLibDataList.get(i).getId());
            faceDataHeader.setNameCode(faceLibDataList.get(i).getName());
            faceDataHeader.setModelDataLen(272);
            faceDataHeader.setStatus(2);

            // Models fill one block and headers a second block after it. Example with 2 models:
            // data at 12 and 284, headers at 556 and 600, total 644 bytes.
            System.arraycopy(faceLibDataList.get(i).getModel(), 0, RealData, 12+i*272, 272);
            System.arraycopy(faceDataHeader.createCfgBuff(), 0, RealData, 12+modelSize*272+i*44, 44);
        }

        DLog.i(TAG, "faceModelDownload model size = " + modelSize);

        final byte[] data = RealData;
        // A one-element array so the worker can write the result; -1 marks that it has not
        // finished.
        final int[] ret = {-1};
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                int iRet = HCNetUtils.setLargeData(devInfo.getIp(), devInfo.getPort(), data);
                ret[0] = iRet;
            }
        });

        // The calling thread polls every 10 ms until the worker stores its result.
        while (ret[0] == -1) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (ret[0] != 1) {
            return 1233;
        }

        return 0;
    }

    /**
     * The face modes are closed before stop() logs out, since mode changes need the live session
     * and heartbeat. Clearing the singleton last lets a later getInstances start over.
     */
    public void destroy() {
        DLog.i(TAG, "destroy: enter.");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        fastToFaceInvalidMode();

        if (boardDataReceiver != null) {
            boardDataReceiver.stopServer();
            boardDataReceiver = null;
        }

        isHiboardReady = false;
        stop();
        mContext = null;
        synchronized (HiBoardMgr.class) {
            instances = null;
        }
        DLog.i(TAG, "destroy: done.");
    }

    /**
     * One batch of face pictures in the 12-byte header format used for the board's large-data
     * sends; faceBuildModel puts one picture in each batch.
     */
    private class FacePicArrayData {
        /**
         * A HashSet drops duplicate beans, and their order in the buffer follows its iteration
         * order.
         */
        private Set<FacePicBean> set = new HashSet<>();

        public void addSet(FacePicBean facePicBean) {
            set.add(facePicBean);
        }

        /**
         * The header holds 12, the picture count and their total byte size, followed by each
         * bean's buffer. Example: pictures of 100 and 200 bytes give a 312-byte buffer.
         */
        public byte[] getSendData() {
            int totalSize = 0;
            for (FacePicBean iter : set) {
                totalSize += iter.getAllSize();
            }

            byte[] ret = new byte[12 + totalSize];
            int beginPos = 0;
            BytesUtils.htonlIntToSendBuffer(ret, 12, beginPos, 4);
            beginPos += 4;

            BytesUtils.htonlIntToSendBuffer(ret, set.size(), beginPos, 4);
            beginPos += 4;

            BytesUtils.htonlIntToSendBuffer(ret, totalSize, beginPos, 4);
            beginPos += 4;

            for (FacePicBean facePicBean : set) {
                System.arraycopy(facePicBean.createCfgBuff(), 0, ret,
                        beginPos, facePicBean.getAllSize());
                beginPos += facePicBean.getAllSize();
            }

            return ret;
        }
    }
}
