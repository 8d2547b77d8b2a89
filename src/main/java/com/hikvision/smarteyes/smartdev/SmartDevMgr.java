/*
 * Fronts a face-recognition device that is either the local Android face engine (device type 1,
 * driven through SoloFrMgr) or a networked smartboard (type 2, driven through HiBoardMgr), so
 * every public call branches on the stored device type. Types 3 and 4 have branches that do no
 * work. Device info, face config and SDK config are kept as Gson JSON in SPUtils under fixed keys,
 * and the constructor reloads device info from there so a device set up earlier is restarted
 * automatically. Callers get the shared instance from getInstances, set up the device with
 * initSmartDev, wait with smartDevStart, start capture, detection, recognition or certificate
 * comparison, and read results through the get...Datas methods. Most device operations return 1201
 * while no device info is loaded; cleanSmartDev forgets the saved device and destroy tears down
 * the instance.
 */
package com.hikvision.smarteyes.smartdev;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.dmb.capability.InfoCapabilityApi;
import com.hikvision.smarteyes.aidl.connection.ClientConnection;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.facelib.FaceInfoBase;
import com.hikvision.smarteyes.facelib.SmartDBHelper;
import com.hikvision.smarteyes.smartdev.android.Recognition;
import com.hikvision.smarteyes.smartdev.android.SoloFrMgr;
import com.hikvision.smarteyes.smartdev.data.CertFaceResultData;
import com.hikvision.smarteyes.smartdev.data.DevInfo;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceOriginData;
import com.hikvision.smarteyes.smartdev.data.IdentifyResultData;
import com.hikvision.smarteyes.smartdev.data.SdkConfig;
import com.hikvision.smarteyes.smartdev.data.SmartDevReady;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.smartdev.smartboard.configbean.FaceCapMode;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceLibData;
import com.hikvision.smarteyes.smartdev.smartboard.data.FacePicBean;
import com.hikvision.smarteyes.smartdev.smartboard.data.SmartBoardInfo;
import com.hikvision.smarteyes.smartdev.smartboard.manager.HiBoardMgr;
import com.hikvision.smarteyes.smartdev.smartboard.stream.HikPlayer;
import com.hikvision.smarteyes.smartdev.smartboard.stream.HikPreview;
import com.hikvision.smarteyes.smartdev.smartboard.stream.SdkFlowFetch;
import com.hikvision.smarteyes.utils.FileUtils;
import com.hikvision.smarteyes.utils.HCNetUtils;
import com.hikvision.smarteyes.utils.KLog;
import com.hikvision.smarteyes.utils.MirrorUtil;
import com.hikvision.smarteyes.utils.PicUtils;
import com.hikvision.smarteyes.utils.SPUtils;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SmartDevMgr {

    /**
     * Active device description; it stays null until initSmartDev saves one or a saved one is
     * loaded from SPUtils, and cleanSmartDev or destroy sets it back to null.
     */
    private DevInfo devInfo;
    private SPUtils spUtils;
    /**
     * Smartboard preview stream owned by this manager; initHiboardPreview replaces it and
     * stopPreview releases it.
     */
    private HikPreview preview;
    /**
     * Front camera opened for the Android device type; only one may be open at a time, so a second
     * startPreview gets 1007 until stopPreview or destroy releases it.
     */
    private Camera mCamera;
    private Camera.PreviewCallback callback = null;
    private Context mContext;
    private static SmartDevMgr instances;
    private static final String TAG = "SmartDevMgr";

    /**
     * Five capability flags read once by readSupport; in order these are Android face, smartboard
     * face, night face, ID-card comparison and gate opening.
     */
    private int[] support = null;
    /**
     * Guards batchBuildModel so that only one batch runs at a time; the worker thread clears it
     * when the batch ends.
     */
    private boolean isBuildModel = false;
    /**
     * Cached SDK config; getSdkConfig fills it from SPUtils or defaults on first use.
     */
    private SdkConfig sdkConfig;

    //facelib filter args
    String selection = null;
    /**
     * Smartboard recognition filter set by setFaceRecogLib and applied later by startRecog when it
     * queries the face library.
     */
    String[] selectionArgs = null;

    public SmartDevMgr(Context context) {
        DLog.i(TAG, "SmartDevMgr: Created.");
        // The application context is kept instead of the caller's, so a short-lived Activity is
        // not held by the singleton.
        mContext = context.getApplicationContext();
        spUtils = new SPUtils(context);
        DLog.init("face_sdk_log.txt");
        // Starts any device whose info was saved earlier; its status code is ignored, so a missing
        // saved device just leaves devInfo null.
        startDev();
    }

    /**
     * Lazily creates the single shared instance under the class lock, which destroy also takes
     * when it clears the instance. A null context returns null without creating anything.
     */
    public static synchronized SmartDevMgr getInstances(Context context) {
        if (context == null) return null;
        if (instances == null) instances = new SmartDevMgr(context);
        return instances;
    }

    private void readSupport() {
        // Runs once per instance; destroy sets support to null so a new instance reads it again.
        if(support != null) return;
        support = new int[5];
        // Each capability is parsed as an integer, and a null result or the text "null" falls back
        // to a default. Only Android face support defaults to 1; every other default is 0. A value
        // that is not a number makes parseInt throw.
        String spt = InfoCapabilityApi.isSupportAndroidFace(); //检测android设备是否支持人脸功能
        if(spt != null && !spt.equals("null")){
            support[0] = Integer.parseInt(spt);
        }
        else{
            support[0] = 1;// default
        }
        spt = InfoCapabilityApi.isSupportHisiFace(); //检测smartboard设备是否支持人脸功能
        if(spt != null && !spt.equals("null")){
            support[1] = Integer.parseInt(spt);
        }
        else{
            support[1] = 0;// default
        }

        spt = InfoCapabilityApi.isSupportDarkFace(); //检测是否支持夜视人脸功能
        if(spt != null && !spt.equals("null")){
            support[2] = Integer.parseInt(spt);
        }
        else{
            support[2] = 0;// default
        }
        spt = InfoCapabilityApi.isSupportIdentityCard(); //检测设备是否支持证件照比对
        if(spt != null && !spt.equals("null")){
            support[3] = Integer.parseInt(spt);
        }
        else{
            support[3] = 0;// default
        }
        spt = InfoCapabilityApi.isSupportEntrance(); //检测设备是否有开闸功能
        if(spt != null && !spt.equals("null")){
            support[4] = Integer.parseInt(spt);
        }
        else{
            support[4] = 0;// default
        }

        StringBuilder result = new StringBuilder(100);
        for(int i = 0; i < support.length; i++){
            result.append("spt " + i +" = " +support[i]);
        }
        DLog.i(TAG, "readSupport: result = " + result.toString());
    }

    /*
     启动设备，
        1、Android：链接，
        2、Hiboard：登录，建立连接
    */
    private int startDev() {
        //查询dev info，
        devInfo = getInitDevInfo();
        // Returns 1201 when no device info is in memory or in SPUtils; the capability table is
        // then left unread.
        if (devInfo == null) return 1201;
        readSupport();
        //查询设备类型
        if (devInfo.getDevType() == 1) { //android
            // For Android only the engine singleton is obtained here, while the smartboard manager
            // is initialised with the device info, presumably covering its login and connection.
            SoloFrMgr.getInstance(mContext);
        } else if (devInfo.getDevType() == 2) { //hiboard
            HiBoardMgr.getInstances(mContext).init(devInfo);
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {

        }
        return 0;
    }


    /**
     * Only the smartboard type has a real login id; types 3 and 4 give -1 and every other case,
     * including Android and no device, gives -2.
     */
    public int getLoginId() {
        if (devInfo == null) return -2;
        if (devInfo.getDevType() == 2) { //hiboard
            return HiBoardMgr.getInstances(mContext).getLoginId();
        } else if (devInfo.getDevType() == 3) {
            return -1; //赋值为-1，表示没有loginid
        } else if (devInfo.getDevType() == 4) {
            return -1; //赋值为-1，表示没有loginid
        } else {
            return -2; //返回-2，表示loginid不可用
        }
    }

    /**
     * Maps device type 1 to 10000 and type 2 to 20000; any other type or no device gives -1.
     */
    public int getModelDataType() {
        if (devInfo == null) return -1;
        if (devInfo.getDevType() == 1) { //android
            return 10000;
        } else if (devInfo.getDevType() == 2) { //hiboard
            return 20000;
        } else {
            return -1; //返回-1，表示devinfo 信息不正确
        }
    }

    /**
     * 获取二代证信息
     * @return
     */
    public Record[] getIDCardInfo() {

        // ID-card records come only from the Android engine; every other device type gives null.
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 1) { //android
            return SoloFrMgr.getInstance(mContext).getIDCardInfo();
        }
        return null;
    }

    /**
     * 检查设备信息连接设备
     *
     * @param devInfo
     * @return
     */
    public int initSmartDev(DevInfo devInfo) {

        // The parameter shadows the devInfo field, so the checks below work on the caller's
        // object, or on a fresh default when null is passed.
        Log.i(TAG, "initSmartDev");
        // An already configured device, whether in memory or saved in SPUtils, must be removed
        // with cleanSmartDev before a new one can be set up; otherwise 1204 is returned.
        if (getInitDevInfo() != null) return 1204;
        if (devInfo == null) {
            devInfo = new DevInfo();
        }
        readSupport();
        int devType = devInfo.getDevType();
        // Type 0 means adapt to the hardware: smartboard face support (support[1] > 0) selects
        // type 2, otherwise type 1, and the chosen type is written back so it is saved with the
        // rest.
        if(devType == 0) {//当类型为自适应时
            //根据支持情况判断设备类型
            if (support[1] > 0) {
                devType = 2;
                devInfo.setDevType(devType);
            }
            else {
                devType = 1;
                devInfo.setDevType(devType);
            }
        }

        // devInfoCheck validates the settings against the capability table; any non-zero code is
        // passed straight back and nothing is saved.
        int ret = devInfo.devInfoCheck(support);
        if (ret != 0) {
            return ret;
        }
        Log.i(TAG, "devInfo = " + devInfo);
        // Only non-Android types log in over the network; a negative login result returns 1203
        // before anything is persisted.
        if (devType != 1) {//android不需要登录
            //进行登录注册
            if (HCNetUtils.login(devInfo.getIp(), devInfo.getPort(), devInfo.getUserName(), devInfo.getPassWord()) < 0) {
                return 1203; //dev登录错误
            }
        }

        Gson gson = new Gson();
        String devInfoJson = gson.toJson(devInfo, new TypeToken<DevInfo>() {
        }.getType());

        // The JSON must be stored before startDev, because the devInfo field is still null here
        // and startDev reloads it through getInitDevInfo from this key.
        spUtils.putValue("dev_info_key", devInfoJson);

        startDev();
        return 0;
    }

    /**
     * 设备准备就绪检查
     *
     * @param overTime 超时时间，单位s
     * @return
     */
    public int smartDevStart(final SmartDevReady ready, final int overTime) {
        // Returns 1000 for a missing callback or a non-positive timeout; otherwise it returns 0 at
        // once and reports readiness asynchronously on a pool thread.
        if (ready == null) return 1000;
        if (overTime <= 0) return 1000;
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                if (devInfo == null) {
                    ready.onReady(1201);
                    return;
                }
                int devtype = devInfo.getDevType();
                // The wait is polled every 10 ms, so overTime seconds allow overTime * 100 polls;
                // for example overTime 5 gives 500 polls, about 5 s, before onReady(1208) is sent.
                int times = overTime * 100;

                DLog.i(TAG, "devStartReady: devType = " + devInfo.getDevType());
                // The device type is read once before the loop. If cleanSmartDev or destroy clears
                // devInfo while waiting, the loop exits without calling onReady.
                while (devInfo != null) {

                    if (devtype == 1) { //android
                        ClientConnection connection = ClientConnection.getInstance();

                        if (connection.isConnected()) {
                            ready.onReady(0);
                            DLog.i(TAG, "devStartReady: dev android ready.");
                            return;
                        }
                    } else { //hiboard
                        HiBoardMgr hiBoardMgr = HiBoardMgr.getInstances(mContext);

                        if (hiBoardMgr.isHiboardReady()) {
                            ready.onReady(0);
                            DLog.i(TAG, "devStartReady: dev hiboard ready.");
                            return;
                        }
                    }

                    if (times > 0) {
                        try {
                            // An interrupted sleep is only logged and does not use up a poll, so
                            // interrupts lengthen the wait rather than end it.
                            Thread.sleep(10);
                            times--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ready.onReady(1208);
                        DLog.i(TAG, "devStartReady: dev hiboard ready.");
                        break;
                    }
                }
            }
        });
        return 0;
    }

    /**
     * 释放资源，断开设备
     */
    public synchronized int cleanSmartDev() {
        if (devInfo != null) {
            if (devInfo.getDevType() == 1) { //android
                SoloFrMgr.getInstance(mContext).destroy();
            } else if (devInfo.getDevType() == 2) { //hiboard
                HiBoardMgr.getInstances(mContext).destroy();
            } else if (devInfo.getDevType() == 3) {

            } else if (devInfo.getDevType() == 4) {

            }
        }
        if (spUtils.contain("dev_info_key")) {
            spUtils.remove("dev_info_key");
        }
        if (spUtils.contain("face_config_key")) {
            spUtils.remove("face_config_key");
        }
        devInfo = null;
        DLog.i(TAG, "resetSmartDev done.");
        return 0;
    }

    /**
     * 获取已初始化的设备信息
     *
     * @return
     */
    public DevInfo getInitDevInfo() {
        // Loads lazily: the in-memory value wins, then the JSON saved by initSmartDev, and null
        // when neither exists.
        if (devInfo != null) return devInfo;
        if (spUtils.contain("dev_info_key")) {
            Log.i(TAG, "spUtils contain(DEV_INFO_INITED_KEY)");
            String json = spUtils.getString("dev_info_key");
            Gson gson = new Gson();
            devInfo = gson.fromJson(json, new TypeToken<DevInfo>() {
            }.getType());
        }
        return devInfo;
    }

    /**
     * 启动人脸抓拍（建模）
     *
     * @param mode 抓拍模式，1-建模抓拍，2-检测抓拍
     * @return
     */
    public int startCapture(int mode) {
        // Mode must be 1 (model capture) or 2 (detection capture); any other value returns 1000.
        if (devInfo == null) return 1201;
        if (mode < 1 || mode > 2) return 1000;
        // Capture results are fetched before the task starts, and the returned array is not kept
        // here.
        getFaceCaptureDatas();
        if (devInfo.getDevType() == 1) { //android
            ClientConnection connection = ClientConnection.getInstance();
            // The Android engine needs a live ClientConnection; without it 1207 is returned.
            if (!connection.isConnected()) return 1207;
            return SoloFrMgr.getInstance(mContext).startCapture(mode);
        } else if (devInfo.getDevType() == 2) { //hiboard
            HiBoardMgr hiBoardMgr = HiBoardMgr.getInstances(mContext);
            if (!hiBoardMgr.isHiboardReady()) return 1207;
            if (mode == 1) {
                // Model capture on the smartboard switches to build mode and then triggers a
                // single capture.
                hiBoardMgr.fastToFaceBuildMode(2);
                hiBoardMgr.singleCapStrart();
                KLog.i("startCapture capture FACE_CAP_MODEL");
            }else {
                //查询模型并下载
                List<ContentValues> list = new ArrayList<>();
                ContentValues cv = new ContentValues();
                // A list holding only _id -1 makes queryModelAndIssue send an empty model list to
                // the smartboard instead of querying the database.
                cv.put("_id",-1);
                list.add(cv);
                int ret = queryModelAndIssue(list);
                if(ret != 0){
                    DLog.i(TAG, "startRecog: queryModelAndIssue failed r = " + ret);
                    return ret;
                }

                //1: 打开单次抓拍模式
                hiBoardMgr.fastToDetectMode(2);
                // The board is then told to capture: capture enabled, capture mode 1 and host time
                // 1.
                FaceCapMode capMode = new FaceCapMode();
                capMode.setbCapture(true);
                capMode.setCapMode(1);
                capMode.setHostTime(1);
                hiBoardMgr.setFaceParam(capMode);
                KLog.i("startCapture capture FACE_CAP_DETECT");
            }
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }

    /**
     * 停止快速模式（抓拍，检测，识别，证件照比对）
     *
     * @return
     */
    public int stopFaceTask() {
        // Stops whichever capture, detect, recognise or comparison task is running on the active
        // backend; device types 3 and 4 only return 0.
        if (devInfo == null) return 1201;
        if (devInfo.getDevType() == 1) { //android
            SoloFrMgr.getInstance(mContext).stopCurrentOperation();
        } else if (devInfo.getDevType() == 2) { //hiboard
            HiBoardMgr.getInstances(mContext).fastToFaceInvalidMode();
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }


    /**
     * 启动人脸检测
     *
     * @return
     */
    public int startDetect() {
        if (devInfo == null) return 1201;
        // Face locations are fetched first, and the returned array is not kept here.
        getFaceLocationDatas();
        if (devInfo.getDevType() == 1) { //android
            ClientConnection connection = ClientConnection.getInstance();
            if (!connection.isConnected()) return 1207;
            return SoloFrMgr.getInstance(mContext).startFaceDetect();

        } else if (devInfo.getDevType() == 2) { //hiboard
            List<ContentValues> list = new ArrayList<>();
            ContentValues cv = new ContentValues();
            // As in startCapture, the _id -1 sentinel sends an empty model list to the board; this
            // happens before the readiness check, so a board that is not ready still receives it.
            cv.put("_id",-1);
            list.add(cv);
            int ret = queryModelAndIssue(list);
            if(ret != 0){
                DLog.i(TAG, "startRecog: queryModelAndIssue failed r = " + ret);
                return ret;
            }

            if(!HiBoardMgr.getInstances(mContext).isHiboardReady())return 1207;
            // The result of switching the board into detect mode is returned directly as the
            // status code.
            int ret1 = HiBoardMgr.getInstances(mContext).fastToDetectMode(3);
            DLog.i(TAG, "startDetect: fastToDetectMode = " + ret1);
            return ret1;
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }

    /**
     * 设置人脸识别库
     *
     * @return
     */
    public int setFaceRecogLib(String selection,String[] selectionArgs)
    {
        // The two backends use the filter differently: Android loads the matching models and
        // downloads them at once, while the smartboard only remembers the filter for startRecog.
        if (devInfo == null) return 1201;
        //获取向设备下载的facelist
        List<ContentValues> list;
        if (devInfo.getDevType() == 1) { //android
            list = SmartDBHelper.getInstance(mContext).querySmartData(selection, selectionArgs);
            // Returns 1230 or 1231 from queryModelAndIssue when the query gives null or an empty
            // list.
            int ret = queryModelAndIssue(list);
            if(ret != 0){
                DLog.i(TAG, "startRecog: queryModelAndIssue failed r = " + ret);
                return ret;
            }
        } else if (devInfo.getDevType() == 2) { //hiboard
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }

    /**
     * 启动人脸识别
     *
     * @return
     */
    public int startRecog() {
        // Android recognition uses whatever library setFaceRecogLib last downloaded, while the
        // smartboard re-queries and downloads its library on every start with the stored filter.
        if (devInfo == null) return 1201;
        //获取向设备下载的facelist
        List<ContentValues> list;
        // Location and identify results are fetched before starting, and the returned arrays are
        // not kept here.
        getFaceLocationDatas();
        getIdentifyResultDatas();
        if (devInfo.getDevType() == 1) { //android
            ClientConnection connection = ClientConnection.getInstance();
            if (!connection.isConnected()) return 1207;
            int ret = SoloFrMgr.getInstance(mContext).startRecog();
            if (ret != 0) {
                DLog.i(TAG, "startRecog: startRecog failed ret = " + ret);
                return ret;
            }
        } else if (devInfo.getDevType() == 2) { //hiboard
            list = SmartDBHelper.getInstance(mContext).querySmartData(selection, selectionArgs);
            int ret = queryModelAndIssue(list);
            if(ret != 0){
                DLog.i(TAG, "startRecog: queryModelAndIssue failed r = " + ret);
                return ret;
            }

            // The board's readiness is checked only after the library download; a failed download
            // returns its own code first.
            if(!HiBoardMgr.getInstances(mContext).isHiboardReady())return 1207;
            int ret1  = HiBoardMgr.getInstances(mContext).fastToDetectMode(4);
            if( ret1 != 0){
                DLog.i(TAG, "startRecog: startRecog fastToDetectMode failed ret = " + ret1);
                return ret1;
            }
        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }


    /**
     * 启动证件照比对
     *
     * @return
     */
    public int startFaceCertCompare() {
        if (devInfo == null) return 1201;
        // The ID-card capability (support[3]) is required; without it, or with the table unread,
        // 1206 is returned.
        if (support == null || support[3] == 0) {
            return 1206;
        }
        getFaceLocationDatas();
        getCertFaceResultDatas();
        DLog.i(TAG, "------------------startFaceCertCompare------------------");
        if (devInfo.getDevType() == 1) { //android
            ClientConnection connection = ClientConnection.getInstance();
            if (!connection.isConnected()) return 1207; //连接未建立
            int ret = SoloFrMgr.getInstance(mContext).startCertface();
            // A failed start is followed by stopCurrentOperation so the engine is not left half
            // started, and the failure code is still returned.
            if (ret != 0) {
                SoloFrMgr.getInstance(mContext).stopCurrentOperation();
            }
            return ret;
        } else if (devInfo.getDevType() == 2) { //hiboard

        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        // Only the Android type supports comparison; every other type ends here with 1206.
        return 1206;
    }

    /**
     * 发送识别数据
     *
     * @return
     */
    public int sendRecogData(FaceOriginData faceOriginData) {
        if (devInfo == null) return 1201;
        if (devInfo.getDevType() == 1) { //android
            // Passes one camera frame to the Android engine; initAndroidCamera's preview callback
            // feeds every frame through here.
            return SoloFrMgr.getInstance(mContext).sendRecogData(faceOriginData);

        } else if (devInfo.getDevType() == 2) { //hiboard

        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0; //no ret, default return success.

    }

    /**
     * 批量建模
     * @return
     */
    public int batchBuildModel(final List<FaceInfoBase> faceInfoBaseList){

        // The busy flag is set before the remaining checks and cleared again on each early return,
        // so a failed call never blocks the next batch.
        if(isBuildModel) return 1143;
        isBuildModel = true;
        if (devInfo == null) {
            isBuildModel = false;
            return 1201;
        }
        if(!spUtils.contain("face_lib_path_key")) {
            isBuildModel = false;
            return 1101;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each face goes through faceModelAndStorage in order. For example, with three
                // faces, if index 1 returns 2 (busy), i drops back to 0, the loop increments it to
                // 1 again after a 2 s sleep, and that same face is retried.
                for(int i = 0; i < faceInfoBaseList.size(); i++){
                    FaceInfoBase faceInfoBase = faceInfoBaseList.get(i);
                    int ret = faceModelAndStorage(faceInfoBase);
                    if(ret == 2){//模型参数队列繁忙
                        Log.i(TAG, "batchBuildModel: build model neet wait,i = " + i);
                        i--;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else if(ret == 1){//success

                        Log.i(TAG, "batchBuildModel: build model succ,seq = " + faceInfoBase.getId());
                    }else {
                        Log.i(TAG, "batchBuildModel: build model failed,ret = " + ret);
                        // Failures other than busy are reported per face through an insert event
                        // carrying the index and code, and the batch continues.
                        SdkEventUtil.sendDevInsertFaceEvent(i,ret,null,faceInfoBase);
                    }
                }
                isBuildModel = false;
            }
        }).start();
        // 1 only means the batch thread was started; results arrive through logs and events.
        return 1;
    }

    /**
     * 对 下发的图片进行建模，并进行入库处理
     *
     * @param facePicInfo
     * @return
     */
    public int faceModelAndStorage(FaceInfoBase facePicInfo) {
        DLog.i(TAG, "------------------faceModelAndStorage------------------");
        if (devInfo == null) return 1201;
        int devtype = devInfo.getDevType();

        // A face library path must have been saved under face_lib_path_key, otherwise 1101 is
        // returned.
        if (!spUtils.contain("face_lib_path_key")) return 1101;

        // An existing picture file takes priority and overwrites any bytes already in picData;
        // without a file, non-empty picData is required or 1237 is returned.
        if(facePicInfo.getPicPath() != null && FileUtils.isFileExists(facePicInfo.getPicPath())){
            facePicInfo.setPicData(FileUtils.readByteFile(facePicInfo.getPicPath()));
        }else if(facePicInfo.getPicData() == null || facePicInfo.getPicData().length == 0){
            return 1237;
        }
        if(!PicUtils.isJpg(facePicInfo.getPicData())) return 1236; //非JPG图片
        int[] imgWH = PicUtils.getPicOptions(facePicInfo.getPicData());
        // Width and height must each lie within 64 to 1920 inclusive, so 64x1920 passes while
        // 2000x1000 or 63x100 returns 1235.
        if(imgWH == null || imgWH[0] < 64 || imgWH[1] < 64 || imgWH[0] > 1920 || imgWH[1] > 1920) return 1235; //图片不合规

        if(facePicInfo.getId() < 0) return 1234; //人员id非法

        if (devtype == 1) { //android
            ClientConnection connection = ClientConnection.getInstance();
            if (!connection.isConnected()) return 1207;
            //入库、建模
            int ret = SoloFrMgr.getInstance(mContext).facebuildModel(facePicInfo);
            Log.i(TAG, "faceModelAndStorage　ret = " + ret);
            if (ret != 0) {
                return ret; //入库失败直接返回
            }

        } else if (devtype == 2) { //hiboard
            // The smartboard must be logged in (1205 otherwise) and ready (1207 otherwise).
            if (HiBoardMgr.getInstances(mContext).getLoginId() < 0) return 1205;
            if (!HiBoardMgr.getInstances(mContext).isHiboardReady()) return 1207;
            int status = HiBoardMgr.getInstances(mContext).getHiBoardStatus();
            // Build mode is switched on only when the board status is neither 2 nor 3; a failed
            // switch returns its code.
            if(status != 3 && status != 2){
                int ret1 = HiBoardMgr.getInstances(mContext).fastToFaceBuildMode(3);
                if(ret1 != 0){
                    DLog.i(TAG, "faceModelAndStorage: fastToFaceBuildMode failed ret = " + ret1);
                    return ret1;
                }
            }

            Log.i(TAG, "faceModelAndStorage: start Model");
            // The picture is sent with the width and height measured above.
            FacePicBean facePicBean = new FacePicBean(facePicInfo.getId(),imgWH[0],imgWH[1],facePicInfo.getPicData());
            int ret2 = HiBoardMgr.getInstances(mContext).faceBuildModel(facePicBean,facePicInfo);
            if(ret2 != 0) return ret2;

        } else if (devtype == 3) {

        } else if (devtype == 4) {


        }

        // Success is 1 rather than 0, and batchBuildModel tests for exactly this value.
        return 1;
    }

    /**
     * 查询识别结果
     * @return
     */
    public IdentifyResultData[] getIdentifyResultDatas(){
        // Smartboard results come from its data receiver and Android results from the engine; any
        // other type or no device gives null.
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 2) {
            return HiBoardMgr.getInstances(mContext).getBoardDataReceiver().getIdentifyResultDatas();

        }else if (devInfo.getDevType() == 1) { //android
            return SoloFrMgr.getInstance(mContext).getIdentifyResultDatas();
        }
        return null;
    }

    /**
     * 获取证件照比对结果
     * @return
     */
    public CertFaceResultData[] getCertFaceResultDatas(){
        // Only the Android engine produces certificate comparison results.
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 1) { //android
            return SoloFrMgr.getInstance(mContext).getCertFaceResultDatas();
        }
        return null;
    }

    /**
     * 获取人脸抓拍结果
     * @return
     */
    public FaceCaptureData[] getFaceCaptureDatas(){
        // Capture results come from the smartboard manager directly and, for Android, from the
        // engine.
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 2) {
            return HiBoardMgr.getInstances(mContext).getFaceCapture();
        }else if (devInfo.getDevType() == 1) { //android
            return SoloFrMgr.getInstance(mContext).getFaceCaptureData();
        }

        return null;
    }

    /**
     * 获取人脸位置信息
     * @return
     */
    public FaceLocationData[] getFaceLocationDatas(){
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 2) {
            return HiBoardMgr.getInstances(mContext).getBoardDataReceiver().getFaceLocationData();
        }else if (devInfo.getDevType() == 1) { //android
            return SoloFrMgr.getInstance(mContext).getFaceLocationData();
        }

        return null;
    }

    /**
     * 人脸配置
     *
     * @return
     */
    public synchronized int setFaceConfig(FaceConfig faceConfig) {

        // A null config returns 1217, and configCheck validates the rest against the device type
        // before anything is applied or saved.
        if (devInfo == null) return 1201;
        if(faceConfig == null){
            return 1217;//参数为空
        }
        int result = faceConfig.configCheck(devInfo.getDevType());
        if(result != 0) return result;//参数非法

        if (devInfo.getDevType() == 2) { //hiboard
            Gson gson = new Gson();
            String json = gson.toJson(faceConfig, new TypeToken<FaceConfig>() {
            }.getType());
            // For the smartboard the JSON is saved before fastToUpdateConfig is called, so it is
            // kept even if the update fails.
            spUtils.putValue("face_config_key", json);
            return HiBoardMgr.getInstances(mContext).fastToUpdateConfig();

        } else if (devInfo.getDevType() == 1) { //android
            // For Android the detect rectangle is mirrored through MirrorUtil and the mirror flag
            // is set before the config goes to the engine; the JSON is saved only when the engine
            // returns 0.
            Rect inCutArea = faceConfig.getDetectRect();
            //映射
            if(inCutArea != null){
                Rect faceRect = MirrorUtil.getRectRuleMirror(inCutArea.left, inCutArea.top, inCutArea.right, inCutArea.bottom);
                faceConfig.setDetectRect(faceRect);
            }
            faceConfig.setMirror(true);

            ///People-face  mirror.
            int ret = SoloFrMgr.getInstance(mContext).setFaceConfig(faceConfig);
            if(ret == 0){
                Gson gson = new Gson();
                String json = gson.toJson(faceConfig, new TypeToken<FaceConfig>() {
                }.getType());
                spUtils.putValue("face_config_key", json);
            }
            return ret;

        } else if (devInfo.getDevType() == 3) {

        } else if (devInfo.getDevType() == 4) {


        }
        return 0;
    }
    //镜像和实际
    public FaceConfig getFaceConfig() {
        FaceConfig config;
        if(devInfo == null) return null;
        int devType = devInfo.getDevType();
        if (spUtils != null&&spUtils.contain("face_config_key")) {
            String json = spUtils.getString("face_config_key");
            Gson gson = new Gson();
            config = gson.fromJson(json, new TypeToken<FaceConfig>() {
            }.getType());
            // JSON that parses to null falls back to the same defaults as a missing key.
            if (null == config) {
                config = new FaceConfig();
                config.setEyeDistance(0);
                config.setFaceScore(0.5f);
                config.setFaceSim(0.8f);
                config.setLiveThreshold(0);
                config.setnFaceSelectType(3);
                config.setnDecType(1);
                config.setDetectRect(null);
                if(devType == 1){
                    config.setMirror(true);
                }
            }
            // A config saved as mirrored gets its detect rectangle mapped through the same
            // MirrorUtil rule that setFaceConfig applied before returning.
            if(config.isMirror()){
                //映射
                Rect inCutArea = config.getDetectRect();
                if(inCutArea != null){
                    Rect faceRect = MirrorUtil.getRectRuleMirror(inCutArea.left, inCutArea.top, inCutArea.right, inCutArea.bottom);
                    config.setDetectRect(faceRect);
                }
            }
            return config;
        }else {
            config = new FaceConfig();
            config.setEyeDistance(0);
            config.setFaceScore(0.5f);
            config.setFaceSim(0.8f);
            config.setLiveThreshold(0);
            config.setnFaceSelectType(3);
            config.setnDecType(1);
            config.setDetectRect(null);
            if(devType == 1){
                config.setMirror(true);
            }
        }
        return config;
    }

    /**
     * 获取SmartSDK的版本号
     *
     * @return
     */
    public String getSdkVersion() {
        // The version file is parsed as JSON; null is returned when the file cannot be read, does
        // not parse, or has no sdkPw field.
        String version = FileUtils.readVersionInfo();
        if(version == null) {
            DLog.i(TAG, "getSdkVersion: readVersionInfo is null.");
            return null;
        }
        Gson gson = new Gson();
        SmartVersionInfo smartVersionInfo = gson.fromJson(version,new TypeToken<SmartVersionInfo>(){}.getType());
        if(smartVersionInfo == null || smartVersionInfo.getSdkPw() == null){
            DLog.i(TAG, "getSdkVersion: sdkpw is null.");
            return  null;
        }
        return smartVersionInfo.getSdkVersion();

    }

    /**
     * 配置SDK
     * @param cfg
     */
    public  int setSdkConfig(SdkConfig cfg){
        if(cfg == null) return 1000;
        // The face library limit must be within 1 to 100000 (1255 otherwise) and the recognition
        // interval within 0 to 3600 (1256 otherwise).
        if(cfg.getMaxFaceLibLimit() <= 0 || cfg.getMaxFaceLibLimit() > 100000) return 1255; //最大按十万底幅计算。
        if(cfg.getRecogInterval() < 0 || cfg.getRecogInterval() > 3600) return 1256; //识别时间间隔

        Gson gson = new Gson();
        String json = gson.toJson(cfg, new TypeToken<SdkConfig>() {
        }.getType());
        // The config is saved and also cached, so getSdkConfig returns it without reading SPUtils
        // again.
        spUtils.putValue("sdk_config_key", json);

        sdkConfig = cfg;
        return 0;
    }

    /**
     * get sdk config
     * @return
     */
    public SdkConfig getSdkConfig(){
        // The cache wins, then the saved JSON, then a new default SdkConfig, which is cached too;
        // a non-null value is always returned.
        if (sdkConfig != null) return sdkConfig;
        if (spUtils.contain("sdk_config_key")) {
            String json = spUtils.getString("sdk_config_key");
            Gson gson = new Gson();
            sdkConfig = gson.fromJson(json, new TypeToken<SdkConfig>() {
            }.getType());
        }
        if(null == sdkConfig){
            sdkConfig = new SdkConfig();
        }
        return sdkConfig;
    }

    /**
     * 启动图片预览
     *
     * @param surfaceView
     * @return
     */
    public int startPreview(SurfaceView surfaceView) {
        // Unlike most methods, preview uses getInitDevInfo, so it also works when the device info
        // exists only in SPUtils; the local variable shadows the field.
        DevInfo devInfo = getInitDevInfo();
        if (devInfo == null) return 1201;
        if (surfaceView == null) return 1000;
        if (devInfo.getDevType() == 1) { //android
            // Android previews through the front camera into the given SurfaceView, and smartboard
            // previews through HikPreview; any other type returns 1206.
            return initAndroidCamera(surfaceView, null);

        } else if (devInfo.getDevType() == 2) { //hiboard
            return initHiboardPreview(surfaceView, null);

        } else {
            return 1206;
        }
    }

    /**
     * 启动预览
     *
     * @param textureView
     * @return
     */
    public int startPreview(TextureView textureView) {
        DevInfo devInfo = getInitDevInfo();
        if (devInfo == null) return 1201;
        if (textureView == null) return 1000;
        if (devInfo.getDevType() == 1) { //android
            // Same as the SurfaceView variant, but the frames are drawn to a TextureView.
            return initAndroidCamera(null, textureView);

        } else if (devInfo.getDevType() == 2) { //hiboard
            return initHiboardPreview(null, textureView);

        } else {
            return 1206;
        }
    }

    /**
     * 停止预览
     *
     * @return
     */
    public int stopPreview() {
        DevInfo devInfo = getInitDevInfo();
        if (devInfo == null) return 1201;
        if (devInfo.getDevType() == 1) { //android
            if(mCamera!=null) {
                // The preview callback is cleared before stopping and releasing, so no further
                // frames reach sendRecogData after release.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

        } else if (devInfo.getDevType() == 2) { //hiboard
            if(preview!=null) {
                // The smartboard stream is stopped and released, and the field is set to null so a
                // later startPreview creates a new one.
                preview.stopPreview();
                preview.release();
                preview = null;
            }
        } else {
            return 1206;
        }
        return 0;
    }

    /**
     * 获取smartboard设备信息
     *
     * @return
     */
    public SmartBoardInfo getSmartBoardInfo() {
        if (devInfo == null) return null;
        if (devInfo.getDevType() == 2) { //hiboard
            // Board information exists only for the smartboard type; otherwise null.
            return HiBoardMgr.getInstances(mContext).getSmartBoardInfo();
        }
        return null;
    }

    /**
     * 设备升级
     *
     * @param upgradeFilePath
     * @param upgradeType
     * @return
     */
    public int devUpgrade(String upgradeFilePath, int upgradeType) {
        if (devInfo == null) { //未初始化
            return 1201;
        }
        if (devInfo.getDevType() == 2) { //hiboard
            // Upgrades are delegated to the smartboard manager; other device types return 1206.
            return HiBoardMgr.getInstances(mContext).startUpgrade(upgradeFilePath, upgradeType);
        }
        return 1206;
    }


    public int devDownloadFile(int fileType,String url){
        //请注意 仅用于smartboard文件下载，别的设备不可用。
        //文件下载
        if (devInfo == null) { //未初始化
            return 1201;
        }
        // fileType must be 1 to 4 and the URL non-empty, otherwise 1000.
        if(fileType<1||fileType >4 || url == null || url.isEmpty()) return 1000;
        if (devInfo.getDevType() == 2) { //hiboard
            return HiBoardMgr.getInstances(mContext).devDownloadFile(fileType,url);
        }
        return 1206;
    }

    /**
     * smartboard设备同步当前时间
     *
     * @return
     */
    public int devTiming() {
        if (devInfo == null) { //未初始化
            return 1201;
        }
        if (devInfo.getDevType() == 2) { //hiboard
            // Time sync applies only to the smartboard; other types return 1206.
            return HiBoardMgr.getInstances(mContext).devTiming();
        }
        return 1206;
    }

    /**
     * 销毁
     */
    public void destroy() {
        DLog.i(TAG, "destroy: enter.");
        // The camera is released first, on the same callback-then-stop-then-release path as
        // stopPreview.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (spUtils != null) spUtils.release();

        // Runs while devInfo is still set so the running task is stopped before its backend is
        // destroyed; with no device it just returns 1201, which is ignored.
        stopFaceTask();
        if (devInfo != null) {
            if (devInfo.getDevType() == 1) { //android
                SoloFrMgr.getInstance(mContext).destroy();

            } else if (devInfo.getDevType() == 2) { //hiboard
                HiBoardMgr.getInstances(mContext).destroy();
            }
        }
        DLog.i(TAG, "destroy done.");
        // Unlike cleanSmartDev, the saved keys are not removed, so the next instance built by
        // getInstances restarts the same device.
        support = null;
        spUtils = null;
        devInfo = null;
        // Clears the singleton under the same class lock that the static synchronized getInstances
        // uses, so a concurrent getInstances cannot receive this destroyed instance.
        synchronized (SmartDevMgr.class) {
            instances = null;

        }
    }

    /**
     * 查询模型并下发设备
     * @param contentValues
     */
    private int queryModelAndIssue(List<ContentValues> contentValues) {
        int ret = 0;
        // A null list returns 1230 and an empty one 1231, before any device-specific work.
        if(contentValues == null) return 1230;
        if(contentValues.isEmpty()) return 1231;
        DLog.i(TAG, "queryModelAndIssue: list size = " + contentValues.size());
        if (devInfo.getDevType() == 1) { //android
            // The Android engine takes one block sized for the number of faces; each model is
            // copied into its own 1024-byte slot, so the face at index 2 starts at offset 2048,
            // with its id and real length stored at the same index.
            Recognition.FACE_MODEL_LIB_DATA faceModelLibData = new Recognition.FACE_MODEL_LIB_DATA(contentValues.size());
            int[] _ids = new int[contentValues.size()];
            for(int i = 0;i<contentValues.size();i++){
                _ids[i] = contentValues.get(i).getAsInteger("_id");
            }
            List<FaceInfoBase> list = SmartDBHelper.getInstance(mContext).querySmartModelData(_ids);

            // When none of the requested ids have a stored model, 1231 is returned and nothing is
            // downloaded.
            if (null == list || list.size() <= 0) {
                return 1231;
            }
            for (int i = 0; i < list.size(); i++) {
                byte[] modle = list.get(i).getModelData();
                int _id = list.get(i).getId();
                System.arraycopy(modle, 0, faceModelLibData.byFaceModelInputData, i * 1024, modle.length);
                faceModelLibData.nFaceId[i] = _id;
                faceModelLibData.nFaceModelInputDataLen[i] = modle.length;
            }
            DLog.i(TAG, "queryModelAndIssue: facelib.num = " + faceModelLibData.nFaceNum);
            ret = SoloFrMgr.getInstance(mContext).faceModelLibDownload(faceModelLibData);
            DLog.i(TAG, "queryModelAndIssue: faceModelLibDownload ret = " + ret);

        } else if (devInfo.getDevType() == 2) { //hiboard
            List<FaceLibData> modelLibData = new ArrayList<FaceLibData>();
            //查询模型然后下发

            int[] _ids = new int[contentValues.size()];
            for(int i = 0;i<contentValues.size();i++){
                _ids[i] = contentValues.get(i).getAsInteger("_id");
            }

            // The single _id -1 sentinel used by startCapture and startDetect skips the database
            // and downloads an empty list to the board.
            if(_ids.length == 1 && _ids[0] == -1){
                return HiBoardMgr.getInstances(mContext).faceModelDownload(modelLibData);
            }
            List<FaceInfoBase> list = SmartDBHelper.getInstance(mContext).querySmartModelData(_ids);
            if (null == list || list.size() <= 0) {
                return 1231;
            }
            FaceInfoBase face = null;
            FaceLibData faceLibData = null;
            for (int i = 0; i < list.size(); i++) {
                face = list.get(i);
                // Each board entry carries the face id and model bytes, with null for the second
                // field.
                faceLibData = new FaceLibData(face.getId(),null,face.getModelData());
                modelLibData.add(faceLibData);
            }
            ret = HiBoardMgr.getInstances(mContext).faceModelDownload(modelLibData);
            DLog.i(TAG, "queryModelAndIssue: faceModelLibDownload ret = " + ret);

        }
        return ret;
    }
    private int initAndroidCamera(SurfaceView surfaceView, TextureView textureView) {
        // Returns 1005 when the device has no camera and 1007 when a camera is already open.
        int camNum = Camera.getNumberOfCameras();
        Log.i(TAG, "initializeCamera: camNum = " + camNum);
        if (0 == camNum) return 1005;
        if (null != mCamera) return 1007;
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int camId = -1;
        for (int i = 0; i < camNum; i++) {
            Camera.getCameraInfo(i, camInfo);
            Log.i(TAG, "initializeCamera: camInfo " + i + " = " + camInfo.facing);
            // The loop does not stop at a match, so when several cameras face the front the one
            // with the highest index is used; with none, mCamera stays null and 1006 is returned.
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.i(TAG, "initializeCamera: camId =  " + i);
                camId = i;
            }
        }
        if (camId >= 0) mCamera = Camera.open(camId);
        if (null != mCamera) {
            callback = new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    //发送识别数据
                    FaceOriginData originData = new FaceOriginData();
                    // Each preview frame is wrapped as a 1920x1080 frame with data type 3 and
                    // rotation 0, matching the NV21 format and preview size set below, and is sent
                    // through the shared instance's sendRecogData.
                    originData.setPicData(data);
                    originData.setDataWidth(1920);
                    originData.setDataHight(1080);
                    originData.setDataType(3);
                    originData.setRotation(0);
                    int ret = getInstances(mContext).sendRecogData(originData);
                    if(ret != 0){
                        DLog.i(TAG, "onPreviewFrame: sendRecogData ret = " + ret);
                    }
                }
            };
            mCamera.setPreviewCallback(callback);
            Camera.Parameters previewParam = mCamera.getParameters();
            previewParam.setPreviewFormat(ImageFormat.NV21);
            // The fixed 1920x1080 size must agree with the width and height declared for every
            // frame in the callback.
            previewParam.setPreviewSize(1920, 1080);
            mCamera.setParameters(previewParam);
            try {
                // Only the display that was passed is attached; an IOException is only printed and
                // the preview is started anyway.
                if(null != surfaceView)
                mCamera.setPreviewDisplay(surfaceView.getHolder());
                if(null != textureView)
                mCamera.setPreviewTexture(textureView.getSurfaceTexture());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            DLog.i(TAG, "initAndroidCamera: startPreview done.");
        } else {
            return 1006;
        }
        return 0;
    }

    private int initHiboardPreview(SurfaceView surfaceView, TextureView textureView) {
        // A negative login id means the board is not logged in, so 1205 is returned.
        int userId = HiBoardMgr.getInstances(mContext).getLoginId();
        if (userId < 0) {
            Log.i(TAG, "startPreview failed,not login!");
            return 1205;
        }
        // Any earlier preview is stopped and released before being replaced, so only one stream is
        // open per manager.
        if (preview != null) {
            preview.stopPreview();
            preview.release();
        }
        preview = new HikPreview();//初始化预览流对象
        SdkFlowFetch smartSdkFlowFetch = new SdkFlowFetch();
        HikPlayer smartBoardPlayCtrl = new HikPlayer();
        smartSdkFlowFetch.setLoginId(userId);
        // The stream is fetched with the board's login id and stream type 1, then played through
        // HikPlayer into whichever view was passed; 0 is returned without a result from doPreview.
        smartSdkFlowFetch.setStreamType(1);
        preview.setFlowFetch(smartSdkFlowFetch);
        preview.setPlayCtrl(smartBoardPlayCtrl);
        preview.doPreview(surfaceView, textureView);
        return 0;
    }
}
