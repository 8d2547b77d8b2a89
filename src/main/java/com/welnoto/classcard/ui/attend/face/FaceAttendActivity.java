/*
 * Drives a face-recognition attendance screen for one class. `init` wires the lists and surface,
 * asks the presenter for the class attendance list, and starts a one-second timer that retries
 * speech setup until `initTts` succeeds. The camera is opened in `onResume` and released in
 * `onPause`. While it is open, every 20th preview frame is written as a JPEG and passed to
 * `attendWithFaceId`. Match results arrive in `showMatchInfos`, which may speak a greeting, shows
 * bottom tips for a moment and requests the list again; `showClassAttendList` then rebuilds both
 * lists, counts, progress and countdown.
 */
package com.welnoto.classcard.ui.attend.face;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;
import com.welnoto.classcard.ui.attend.AttendBaseActivity;
import com.welnoto.classcard.ui.attend.CommonAttendAdapter;
import com.welnoto.classcard.util.OfflineResource;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.CircleProgressBar;
import com.welnoto.classcard.widgets.view.TitleView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.caldara.isus.log.Syslog;
import net.caldara.isus.preference.PreferenceManager;

/**
 * 人脸识别考勤
 */
public class FaceAttendActivity extends AttendBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, FaceAttendContract.View {

    private static final String TAG = "FaceAttendActivity";

    // 离线语音资源
    private static String TEMP_DIR = "/sdcard/baiduTTS";
    /**
     * Both paths are passed to the synthesizer as its text and speech model files in
     * `initBaiduMSC`, and only when the mode is MIX.
     */
    private static String TEXT_FILENAME = TEMP_DIR + "/bd_etts_text.dat";
    private static String MODEL_FILENAME = TEMP_DIR + "/bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";

    @BindView(R.id.titleView)
    TitleView mTitleView;
    @BindView(R.id.progress_bar)
    CircleProgressBar mProgressBar;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.tv_class_name)
    TextView mClassName;
    @BindView(R.id.tv_schoool)
    TextView mSchool;
    @BindView(R.id.tv_teacher)
    TextView mTeacher;
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.tv_time)
    TextView mTime;

    @BindView(R.id.ll_attend_countdown_time)
    LinearLayout mlayoutCountdownTime;

    @BindView(R.id.tv_attend_countdown_time)
    TextView mTvAttendCountdownTime;


    @BindView(R.id.tv_unarrive)
    TextView mUnarrive;
    @BindView(R.id.recy_face_unarrve)
    RecyclerView mRecyUnarrive;
    @BindView(R.id.tv_arrive)
    TextView mArrive;
    @BindView(R.id.recy_face_arrve)
    RecyclerView mRecyArrive;

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;

    @BindView(R.id.recy_bottom_tips)
    RecyclerView mRecyBottomTips;

    private FaceAttendContract.Presenter mPresenter;
    private CommonAttendAdapter mArriveAttendAdapter;
    private CommonAttendAdapter mUnarriveAttendAdapter;
    private BottomTipsAdapter mBottomTipsAdapter;

    //底部提示显示时间
    private Disposable bottomCountDownDisposable;

    //倒计时
    private Disposable countDownDisposable;

    /**
     * Counts preview frames since the last submitted image. It is reset only after a file was
     * written and handed to the presenter, so after a failure each following frame is tried again.
     */
    private int imageCount = 0;

    /**
     * Both lists are rebuilt from `signMembers` in `showClassAttendList`. `mArriveData` is also
     * read in `showMatchInfos` to skip the spoken greeting for someone already marked as arrived.
     */
    private List<AttendClassModel.SignMember> mArriveData = new ArrayList<>();
    private List<AttendClassModel.SignMember> mUnArriveData = new ArrayList<>();

    //需要上传的file
    private File mFile;
    /**
     * These fix only the surface size; frame decoding reads the camera's own preview size instead.
     */
    private static final int SRC_FRAME_WIDTH = 640;
    private static final int SRC_FRAME_HEIGHT = 480;

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Holds `signProduceEnd` from the latest list and is returned by `getFinishTs`; it stays 0
     * until a non-empty member list has arrived.
     */
    private long mFinishTs = 0;

    //语音播报是否就绪
    boolean isReady;

    SpeechSynthesizer mSpeechSynthesizer;
    OfflineResource offlineResource;
    //1:开启语音播报
    private int tts_on = 0;
    /**
     * MIX mode decides whether the offline resource check, offline authorization and model file
     * paths are applied during speech setup.
     */
    private TtsMode ttsMode = TtsMode.MIX;
    private boolean isInitSuccess = false;//播报初始化是否成功
    private Disposable baiduMSCDisposable;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_face_attend;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers this screen in the app-wide activity list; `onDestroy` removes it again.
        App.instance.activityList.add(this);
        mPresenter = new FaceAttendPresenter(this);

        mArriveAttendAdapter = new CommonAttendAdapter(this);
        mUnarriveAttendAdapter = new CommonAttendAdapter(this);

        // Both member grids use three columns, while the bottom tips use ten.
        mRecyUnarrive.setLayoutManager(new WrapGridLayoutManager(this, 3));
        mRecyArrive.setLayoutManager(new WrapGridLayoutManager(this, 3));
        mRecyUnarrive.setAdapter(mUnarriveAttendAdapter);
        mRecyArrive.setAdapter(mArriveAttendAdapter);

        mBottomTipsAdapter = new BottomTipsAdapter(this);
        mRecyBottomTips.setLayoutManager(new WrapGridLayoutManager(this, 10));
        mRecyBottomTips.setAdapter(mBottomTipsAdapter);


        // 获取holder
        mSurfaceHolder = mSurfaceView.getHolder();
        // 分辨率
        mSurfaceHolder.setFixedSize(SRC_FRAME_WIDTH, SRC_FRAME_HEIGHT);
        // 回调
        mSurfaceHolder.addCallback(this);
        //设置类型
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Counts start at zero until the list arrives; the formatted resource string is rendered
        // as HTML.
        mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), 0)));
        mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), 0)));

        // Class and school names are shown only when both preferences are non-empty.
        if (!TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getSchoolName()) && !TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getClassName())) {
            mClassName.setText(PreferenceManager.Companion.getInstance().getClassName());
            mSchool.setText(PreferenceManager.Companion.getInstance().getSchoolName());
        }

        // The result comes back through `showClassAttendList`.
        mPresenter.getClassAttendList();

        // Starts the once-per-second retry of speech setup, which stops itself on success.
        startBaiduMSCTimer();
    }

    /**
     * 倒计时
     */
    private void countDown(long delayTime) {
        // The list is reloaded after every match and restarts this countdown each time, so the old
        // subscription must be disposed or several tickers would run at once.
        if (countDownDisposable != null && !countDownDisposable.isDisposed())
            countDownDisposable.dispose();
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The current value is compared directly with `delayTime`, so both must
                        // use the same unit. For example, `delayTime` 3600 and `diffTime` 3000
                        // pass 600000 to `toDuration`.
                        long diffTime = TimeUtil.getSecondsSinceZero();
                        if (delayTime >= diffTime) {
                            mTvAttendCountdownTime.setText(TimeUtil.toDuration(delayTime * 1000 - diffTime * 1000));
                        } else {
                            // Runs once the current time passes the end value; at equality the
                            // zero duration is still shown.
                            finish();
                        }
                    }
                });
    }

    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    /**
     * 每隔若干帧将预览数据压缩成jpeg文件，交给人脸识别考勤接口
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        imageCount++;
        // Only one frame in twenty is processed, which keeps the compression and upload cost per
        // frame low.
        if (imageCount >= 20) {//间歇多少帧取一次数据
            //数据转换byte-->jpeg
            mFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
            // The frame is read as NV21 at the camera's current preview size.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses the whole frame at quality 90 into memory before anything touches the
            // file.
            yuvimage.compressToJpeg(new Rect(0, 0, yuvimage.getWidth(), yuvimage.getHeight()), 90, baos);
            try {
                // The stream is closed by try-with-resources before the presenter is called, so
                // the presenter sees a complete file.
                try (OutputStream outputStream = new FileOutputStream(mFile)) {
                    outputStream.write(baos.toByteArray());
                }

                mPresenter.attendWithFaceId(mFile);
                imageCount = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If the camera is not open yet, no display is attached here; `openCamera` itself only
            // sets the frame callback and starts preview.
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void openCamera() {
        // Frees any camera still held, so a repeated resume does not try to open a device this
        // activity already owns.
        releaseCamera();
        int cameraCount = Camera.getNumberOfCameras();
        if (!hasCameraSupport() || cameraCount <= 0) {
            ToastyUtil.showError("摄像头不存在！");
            return;
        }
        Log.d(TAG, "cameraCount:" + cameraCount);
        // A back-facing camera is preferred; the front camera is used only when no back one
        // exists.
        if (checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            Log.d(TAG, "dire:CAMERA_FACING_BACK");
            //后置摄像头
            int backCameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera = Camera.open(backCameraId);
        } else if (checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            //前置摄像头
            Log.d(TAG, "dire:CAMERA_FACING_FRONT");
            int frontCameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            mCamera = Camera.open(frontCameraId);
        }

        //手机预览帧数据回调接口
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    /**
     * 释放Camera
     */
    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // The callback is removed before stopping, so no frame reaches `onPreviewFrame`
                // while the camera is being released.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mSurfaceView.invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when release threw, so the next `openCamera` starts from an empty
            // reference.
            mCamera = null;
        }
    }

    private boolean hasCameraSupport() {
        PackageManager packageManager = getPackageManager();
        // True when either a back or a front camera feature is reported.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * 检查camera前后摄像头是否存在
     */
    private boolean checkCameraFrontOrBack(int fromCameraId) {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (fromCameraId == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    private int findCameraId(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        // Returns -1 when no camera has that facing; `openCamera` calls this only after
        // `checkCameraFrontOrBack` found a match.
        return -1;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the speech setup retry if it is still running.
        stopBaiduMSCTimer();

        if (countDownDisposable != null && !countDownDisposable.isDisposed())
            countDownDisposable.dispose();

        if (bottomCountDownDisposable != null && !bottomCountDownDisposable.isDisposed())
            bottomCountDownDisposable.dispose();

        // Removes this instance from the app-wide list it joined in `init`.
        List<Activity> list = App.instance.activityList;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof FaceAttendActivity) {
                    list.remove(this);
                }
            }
        }

        // Stops any speech in progress and releases the synthesizer. Setting it to null makes
        // later `startVoiceLogic` calls do nothing.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Camera ownership follows the visible lifetime: it is released on pause and reopened on
        // resume.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void setPresenter(FaceAttendContract.Presenter presenter) {

    }

    @Override
    public void showError(String msg) {
        // The error goes to both the system log and logcat, and is also shown as a toast.
        Syslog.logE("刷脸考勤失败：error" + msg);
        Log.e(TAG, "刷脸考勤失败：" + msg);
        ToastyUtil.showError(msg);
    }

    /**
     * 显示考勤通过确认的名单
     */
    @Override
    public void showMatchInfos(List<UserDetectionInfo> userList) {
        // A null or empty result changes nothing and triggers no list refresh.
        if (userList != null && userList.size() > 0) {
            boolean isExists = false;
            // Speech is considered only when exactly one face matched; multiple matches are shown
            // but not spoken.
            if (userList.size() == 1) {
                if (mArriveData != null && mArriveData.size() > 0) {
                    for (int i = 0; i < mArriveData.size(); i++) {
                        // The check uses the arrived list from the previous refresh and compares
                        // usernames, skipping entries with an empty username.
                        if (!TextUtils.isEmpty(mArriveData.get(i).username) && mArriveData.get(i).username.equals(userList.get(0).username)) {
                            isExists = true;
                            break;
                        }
                    }
                }
                if (!isExists && tts_on == 1) {
                    startVoiceLogic(userList.get(0).username + "考勤成功");
                }
            }

            // Shows the matched users as tips. The interval clears them every 2 seconds (at 2 s, 4
            // s and so on) until the next match or `onDestroy` disposes it.
            mBottomTipsAdapter.setData(userList);
            if (bottomCountDownDisposable != null && !bottomCountDownDisposable.isDisposed())
                bottomCountDownDisposable.dispose();
            bottomCountDownDisposable = Observable.interval(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mBottomTipsAdapter.setData(null);
                        }
                    });
            // Reloads the list so newly matched members move from unarrived to arrived.
            mPresenter.getClassAttendList();
        }
    }

    /**
     * 显示基本信息和签到名单信息
     */
    @Override
    public void showClassAttendList(AttendClassModel classAttendModel) {
        if (!TextUtils.isEmpty(classAttendModel.classHeadName))
            mTeacher.setText(classAttendModel.classHeadName);
        mDate.setText(TimeUtil.dateToWeekAndDate(System.currentTimeMillis()));
        // Shows the start and end times joined by a dash.
        mTime.setText(TimeUtil.getSecondsSinceZeroByTime(classAttendModel.signProduceStart) + "—" + TimeUtil.getSecondsSinceZeroByTime(classAttendModel.signProduceEnd));
        // Lists, counts, progress, end time and `tts_on` are rebuilt only when members are
        // present; an empty list leaves the previous state on screen.
        if (classAttendModel.signMembers != null && classAttendModel.signMembers.size() > 0) {
            mArriveData.clear();
            mUnArriveData.clear();
            for (int i = 0; i < classAttendModel.signMembers.size(); i++) {
                // Only `normal == 1` counts as arrived; any other value goes to unarrived.
                if (classAttendModel.signMembers.get(i).normal == 1) {
                    mArriveData.add(classAttendModel.signMembers.get(i));
                } else {
                    mUnArriveData.add(classAttendModel.signMembers.get(i));
                }
            }

            mArriveAttendAdapter.setData(mArriveData);
            mUnarriveAttendAdapter.setData(mUnArriveData);
            mUnarrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.unarrive), mUnArriveData.size())));
            mArrive.setText(Html.fromHtml(String.format(getResources().getString(R.string.arrive), mArriveData.size())));
            // With 30 members and 12 arrived, the progress bar shows 12 of 30.
            mProgressBar.setMaxProgress(classAttendModel.signMembers.size());
            mProgressBar.setProgress(mArriveData.size());

            // Stored before `inAttend()` is checked, and `getFinishTs` returns this value.
            mFinishTs = classAttendModel.signProduceEnd;
            if (inAttend()) {
                //签到时间段内才会显示倒计时
                countDown(classAttendModel.signProduceEnd);
            }
            tts_on = classAttendModel.ttsOn;
        }
    }

    @Override
    public long getFinishTs() {
        return mFinishTs;
    }

    /**
     * 停止循环初始化百度云语音
     */
    private void stopBaiduMSCTimer() {
        // Called on successful setup and in `onDestroy`.
        if (baiduMSCDisposable != null)
            baiduMSCDisposable.dispose();
    }

    /**
     * 循环初始化百度云语音
     */
    private void startBaiduMSCTimer() {
        // Each tick reruns the whole setup until `initTts` returns 0.
        baiduMSCDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        initBaiduMSC();
                    }
                });
    }

    /**
     * 开始播放声音
     */
    private void startVoiceLogic(String txt) {
        Log.d(TAG, "startVoiceLogic: isReady：" + isReady);
        // Text is dropped silently unless setup succeeded and the synthesizer has not been
        // released.
        if (isReady && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(txt);
        }
    }

    /**
     * 初始化语音模块
     */
    private void initBaiduMSC() {
        // A failure to load the offline resource is logged, but setup continues; the `initTts`
        // result alone decides readiness.
        if (ttsMode.equals(TtsMode.MIX)) {
            // 检查2个离线资源是否可读
            try {
                offlineResource = new OfflineResource(FaceAttendActivity.this, "F");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "initBaiduMSC: 语音预警离线包初始化失败！");
                isReady = false;
                isInitSuccess = false;
            }
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        // Credentials are set before authorization and `initTts`, both of which come later in this
        // method.
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

        if (ttsMode.equals(TtsMode.MIX)) {
            // 检查离线授权
            AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
            // An authorization failure is logged only; setup continues to `initTts`.
            if (!authInfo.isSuccess()) {
                String message = "授权失败！" + authInfo.getTtsError().getDetailMessage();
                Log.e(TAG, "initBaiduMSC: " + message);
                isReady = false;
                isInitSuccess = false;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        //发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        //音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        //语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        //音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        //设置合成模式 在线+离线
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // 音频流类型
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        // 初始化tts
        int init = mSpeechSynthesizer.initTts(ttsMode);
        // Any non-zero result leaves the retry timer running, so setup is attempted again one
        // second later.
        if (init != 0) {
            SyslogUtil.logE("音预警初始化失败！result:" + init);
            Log.e(TAG, "initBaiduMSC: 语音预警初始化失败！result:" + init);
            isReady = false;
            isInitSuccess = false;
        } else {
            Log.e(TAG, "initBaiduMSC: 语音预警初始化成功！");
            SyslogUtil.logI("百度云语音插件初始化成功！");
            isReady = true;
            isInitSuccess = true;
            // Readiness is reached, so the retry timer is stopped.
            stopBaiduMSCTimer();
        }
    }
}
