/*
 * Runs the login screen, which offers password login, card login through several kinds of reader,
 * and camera face login, and picks which entry buttons to show from a stored peripherals flag. A
 * card click dispatches on a stored reader type: a USB reader library retried every second, a
 * keyboard-style reader whose digits are typed into a hidden EditText, or a native JNI client
 * polled by a one-second RxJava interval. That client exchanges 32-byte USB control transfers and
 * steps through a command state machine in parse. Every card path hands the presenter the same
 * literal prefix followed by the card number it read, while face login saves a preview frame as a
 * JPEG once 20 frames have arrived and sends that file. A static Timer and Handler pair animates
 * the progress bars until stopProgress clears them, and onDestroy tears down the retry queue,
 * serial listener, USB connections, receiver and polling subscription.
 */
package com.welnoto.classcard.ui.login;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lantafen.jni.JniClient;
import com.solravan.usbdevice.HdosUsbDeviceLib;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.serialport.SerialPortListener;
import com.welnoto.classcard.serialport.SerialPortUtil;
import com.welnoto.classcard.ui.home.activity.MainActivity;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.TitleView;
import com.welnoto.classcard.zhlh_card.CardCallback;
import com.welnoto.classcard.zhlh_card.CardTools;
import com.welnoto.classcard.zhlh_card.LogUtils;
import com.welnoto.classcard.zhlh_card.RequestCardInterface;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.caldara.isus.preference.PreferenceManager;

/**
 * Serves as the presenter's view through showError and loginSuccess, as the SurfaceHolder and
 * camera preview callback for face login, and as the SerialPortListener that closeSerialPort
 * removes from SerialPortUtil.
 */
public class LoginLegacyActivity extends ActivityBase implements LoginContract.View, SurfaceHolder.Callback, Camera.PreviewCallback, SerialPortListener {

    private static final String TAG = "LoginLegacyActivity";
    /**
     * Set to true on the MainActivity intent in loginSuccess, so the next screen can tell that a
     * login opened it.
     */
    public static final String EXTRA_LOGIN_SUCCESS = "extra_login_success";

    @BindView(R.id.titleView)
    TitleView mTitleView;
    @BindView(R.id.logo)
    ImageView mLogo;
    @BindView(R.id.school)
    TextView mSchool;
    @BindView(R.id.class_name)
    TextView mClassName;
    @BindView(R.id.logo_card)
    ImageView mLogoCard;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_face_tips)
    TextView mTvFaceTips;
    @BindView(R.id.tv_other_tips)
    TextView mTvOtherTips;
    @BindView(R.id.login_to_card)
    LinearLayout mLoginToCard;
    @BindView(R.id.login_face_by_card)
    LinearLayout mLoginFaceByCard;
    @BindView(R.id.login_by_pwd)
    LinearLayout mLoginByPwd;
    @BindView(R.id.login_face_by_pwd)
    LinearLayout mLoginFaceByPWD;
    @BindView(R.id.login_by_face)
    LinearLayout mLoginByFace;
    @BindView(R.id.login_by_face_02)
    LinearLayout mLoginByFace02;
    @BindView(R.id.school_card)
    TextView mSchoolCard;
    @BindView(R.id.class_name_card)
    TextView mClassNameCard;
    @BindView(R.id.pro)
    ProgressBar mProgress;
    @BindView(R.id.tv_login)
    TextView mLogining;
    @BindView(R.id.login_username)
    TextView mUsername;
    @BindView(R.id.login_password)
    TextView mPassword;
    @BindView(R.id.ic_content)
    EditText mIcContent;
    @BindView(R.id.surface_view)
    SurfaceView mSurfaceView;

    @BindView(R.id.layout_password)
    FrameLayout mLayoutPassword;
    @BindView(R.id.layout_card)
    FrameLayout mLayoutCard;
    //人脸登录
    @BindView(R.id.layout_face_login)
    RelativeLayout mLayoutFaceLogin;
    @BindView(R.id.face_back)
    ImageButton mFaceBack;

    @BindView(R.id.back)
    ImageButton mBack;
    @BindView(R.id.pro_face)
    ProgressBar mProFace;

    private LoginContract.Presenter mPresenter;
    private InputMethodManager mInputManager;

    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;

    /**
     * Handler message code that MyTimerTask sends every 100 ms; MyHandler ignores any other code.
     */
    private static final int MSG_START_PROGRESS_CODE = 512;
    private static final int FACE_PROGRESS_TYPE = 2;
    private static final int CARD_PROGRESS_TYPE = 1;
    private static final int LOG_MSG = 3;
    /**
     * Selects what each progress tick animates: 1 steps mProgress and the status text, 2 steps
     * mProFace, and any other value animates nothing. onClick assigns the literals 1 and 2, which
     * equal CARD_PROGRESS_TYPE and FACE_PROGRESS_TYPE.
     */
    private int progressType = 0;

    private Timer mTimer;
    /**
     * Static so the static MyTimerTask can read it; it is non-null from startPorgress until
     * stopProgress, and stopProgress nulling it is what ends the task's loop.
     */
    private static MyHandler mHandler;

    /**
     * 人脸识别相关定义
     */
    private static final int SRC_FRAME_WIDTH = 640;
    private static final int SRC_FRAME_HEIGHT = 480;
    /**
     * Holds the JPEG written from the latest uploaded preview frame; the same temp.jpg path is
     * rewritten on each upload.
     */
    private File mFile;


    /**
     * True from the start of readOurCard until its anticollision step succeeds; a failed attempt
     * leaves it true while the retry waits.
     */
    boolean openCardNow = false;
    /**
     * Becomes true on the first text change in mIcContent; from then on handleICRead only clears
     * and refocuses the field instead of adding another TextWatcher.
     */
    private boolean isAlredyListener = false;
    /**
     * Counts preview frames since the last upload; onPreviewFrame resets it only after a JPEG is
     * written and sent.
     */
    private int imageCount = 0;

    /**
     * 消除安卓虚拟导航栏
     *
     * @return true为隐藏
     */
    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Kept for onTouchEvent, which hides the soft keyboard on touch-down.
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitleView.showOrHideLogin(false);
        mTitleView.showOrHideSignout(false);
        // The serial port, presenter and USB reader library are all set up before any button can
        // be clicked, because the card-login branch reads iSserialInit, usbDeviceLib and
        // mPresenter directly.
        initSerialPort();
        mPresenter = new LoginPresenter(this);
        usbDeviceLib = new HdosUsbDeviceLib(this);
        //USB通讯
        initUsbDevice();

        mSurfaceHolder = mSurfaceView.getHolder(); // 绑定SurfaceView，取得SurfaceHolder对象
        // Fixes the surface to the default 640×480 frame size.
        mSurfaceHolder.setFixedSize(SRC_FRAME_WIDTH, SRC_FRAME_HEIGHT); // SurfaceView大小设置
        mSurfaceHolder.addCallback(this); // SurfaceHolder加入回调接口
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Runs after the views are bound, because it changes their visibility and layout params.
        showLoginByFlag();
    }

    /**
     * Maps the stored peripherals flag to entry buttons: 0 hides card and face entries and all
     * tips, 1 shows only card entries, 2 shows only face entries, 3 shows both, and any other
     * value leaves the layout as inflated. For flags 1 and 2 the buttons still on screen get their
     * left margin set to 0.
     */
    private void showLoginByFlag() {
        int flag = PreferenceManager.Companion.getInstance().getPeripherals();
        if (flag == 0) {
            mLoginToCard.setVisibility(View.GONE);
            mLoginFaceByCard.setVisibility(View.GONE);
            mLoginByFace.setVisibility(View.GONE);
            mLoginByFace02.setVisibility(View.GONE);
            mTvTips.setVisibility(View.GONE);
            mTvOtherTips.setVisibility(View.GONE);
            mTvFaceTips.setVisibility(View.GONE);
            SyslogUtil.logE("外设标志位为空，隐藏刷卡登录与人脸登录");
            return;
        }
        if (flag == 1) {
            mLoginToCard.setVisibility(View.VISIBLE);
            mLoginFaceByCard.setVisibility(View.VISIBLE);
            mLoginByFace.setVisibility(View.GONE);
            mLoginByFace02.setVisibility(View.GONE);

            // getLayoutParams is typed as ViewGroup.LayoutParams, so this constructor copies only
            // width and height; every margin and the weight start from their defaults, not just
            // leftMargin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLoginToCard.getLayoutParams());
            layoutParams.leftMargin = 0;
            mLoginToCard.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(mLoginFaceByCard.getLayoutParams());
            layoutParams2.leftMargin = 0;
            mLoginFaceByCard.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(mLoginFaceByPWD.getLayoutParams());
            layoutParams3.leftMargin = 0;
            mLoginFaceByPWD.setLayoutParams(layoutParams3);

            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(mLoginByPwd.getLayoutParams());
            layoutParams4.leftMargin = 0;
            mLoginByPwd.setLayoutParams(layoutParams4);
        } else if (flag == 2) {
            mLoginToCard.setVisibility(View.GONE);
            mLoginFaceByCard.setVisibility(View.GONE);
            mLoginByFace.setVisibility(View.VISIBLE);
            mLoginByFace02.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLoginByFace.getLayoutParams());
            layoutParams.leftMargin = 0;
            mLoginByFace.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(mLoginByFace02.getLayoutParams());
            layoutParams2.leftMargin = 0;
            mLoginByFace02.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(mLoginFaceByPWD.getLayoutParams());
            layoutParams3.leftMargin = 0;
            mLoginFaceByPWD.setLayoutParams(layoutParams3);

            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(mLoginByPwd.getLayoutParams());
            layoutParams4.leftMargin = 0;
            mLoginByPwd.setLayoutParams(layoutParams4);
        } else if (flag == 3) {
            mLoginToCard.setVisibility(View.VISIBLE);
            mLoginFaceByCard.setVisibility(View.VISIBLE);
            mLoginByFace.setVisibility(View.VISIBLE);
            mLoginByFace02.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }


    /**
     * 点击界面，收起键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down hides the keyboard, and only when a focused view has a window token; the
        // event always goes on to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_legacy;
    }


    @OnClick({R.id.login_btn, R.id.back, R.id.login_to_card, R.id.ib_login_pwd, R.id.login_by_face,
            R.id.login_by_face_02, R.id.login_face_by_card, R.id.login_face_by_pwd,
            R.id.face_back})
    public void onClick(View view) {
        // Each mode switch first stops the progress animation, so ticks from the previous mode do
        // not keep running.
        switch (view.getId()) {
            case R.id.back:
                SyslogUtil.logI("点击了「返回」按钮");
                finish();
                break;
            case R.id.face_back:
                // Stops the progress timer before leaving, so the static Handler and Timer are
                // cleared.
                stopProgress();
                SyslogUtil.logI("点击了人脸登录界面「返回」按钮");
                finish();
                break;
            case R.id.login_btn:
                SyslogUtil.logI("点击了「登录」按钮");
                String username = mUsername.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                // Input is trimmed first, and a blank name or password only shows a toast and
                // never reaches the presenter.
                if (TextUtils.isEmpty(username)) {
                    ToastyUtil.showError("用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastyUtil.showError("密码不能为空");
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.login(username, password);
                }
                break;
            case R.id.ib_login_pwd://密码登录
            case R.id.login_face_by_pwd:
                // Frees the camera before swapping layouts, so a running face login stops sending
                // frames.
                stopProgress();
                releaseCamera();
                mLayoutCard.setVisibility(View.GONE);
                mLayoutFaceLogin.setVisibility(View.GONE);
                mLayoutPassword.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.VISIBLE);
                break;
            case R.id.login_to_card://刷卡登录
            case R.id.login_face_by_card:
                SyslogUtil.logI("点击了「一卡通登录」按钮");
                stopProgress();
                // Drops any readOurCard retry still queued from an earlier card attempt, so two
                // retry chains never run side by side.
                mCardRetryHandler.removeCallbacksAndMessages(null);
                releaseCamera();
                // Card mode animates mProgress and the status text once startPorgress runs after a
                // card is read.
                progressType = 1;
                mLayoutPassword.setVisibility(View.GONE);
                mLayoutFaceLogin.setVisibility(View.GONE);
                mLayoutCard.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.VISIBLE);
                mClassNameCard.setText(PreferenceManager.Companion.getInstance().getClassName());
                mSchoolCard.setText(PreferenceManager.Companion.getInstance().getSchoolName());
                // Reader type chooses the path: 0 tries the USB library, then a keyboard-style IC
                // reader found by USB ids, then falls back to the serial port; 1 uses the
                // keyboard-style reader; 2 uses only the USB library; 4 only checks that the
                // serial port was set up; 8 starts the JNI polling timer. Any other value shows
                // the card layout without starting a read.
                int cardType = PreferenceManager.Companion.getInstance().getCReaderType();
                switch (cardType) {
                    case 0:
                        if (usbDeviceLib.openDevice()) {
                            usbDeviceLib.demoBeepOn();
                            SyslogUtil.logI("尝试开始读卡！");
                            Log.d(TAG, "尝试开始读卡！");
                            readOurCard();
                        } else if (checkICReader()) {
                            SyslogUtil.logI("检测到IC刷卡器！");
                            Log.d(TAG, "检测到IC刷卡器！");
                            handleICRead();
                        } else if (!iSserialInit) {
                            ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                            SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                            mLogining.setText(getResources().getString(R.string.open_device_error));
                            mLogining.setTextColor(Color.RED);
                            return;
                        }
                        // Reached after either reader started, and also when neither was found but
                        // the serial port was set up; the tips text and normal colour replace any
                        // earlier error.
                        mLogining.setText(R.string.device_tips);
                        mLogining.setTextColor(getResources().getColor(R.color.text_color));
                        break;
                    case 1:
                        handleICRead();
                        break;
                    case 2:
                        if (usbDeviceLib.openDevice()) {
                            usbDeviceLib.demoBeepOn();
                            SyslogUtil.logI("尝试开始读卡！");
                            Log.d(TAG, "尝试开始读卡！");
                            readOurCard();
                        } else {
                            ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                            SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                            mLogining.setText(getResources().getString(R.string.open_device_error));
                            mLogining.setTextColor(Color.RED);
                            return;
                        }
                        break;
                    case 4:
                        if (!iSserialInit) {
                            ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                            SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                            mLogining.setText(getResources().getString(R.string.open_device_error));
                            mLogining.setTextColor(Color.RED);
                        }
                        break;
                    case 8:
                        // Polling starts whether or not mUsbReceiver has connected yet; until
                        // onPermission has run, sendData and readData return 0 and no reply
                        // reaches parse.
                        if (isZhUsbInitSuccess) {
                            startTimerReadCard();
                        } else {
                            ToastyUtil.showError(getResources().getString(R.string.open_device_error));
                            SyslogUtil.logE(getResources().getString(R.string.open_device_error));
                            mLogining.setText(getResources().getString(R.string.open_device_error));
                            mLogining.setTextColor(Color.RED);
                        }
                        break;
                }
                break;
            //开始人脸登录
            case R.id.login_by_face:
            case R.id.login_by_face_02:
                stopProgress();
                // Face mode animates mProFace; the back button is hidden, leaving face_back inside
                // the face layout as the way out.
                progressType = 2;
                mLayoutPassword.setVisibility(View.GONE);
                mLayoutCard.setVisibility(View.GONE);
                mLayoutFaceLogin.setVisibility(View.VISIBLE);
                mBack.setVisibility(View.GONE);
                startPorgress();
                // startPorgress runs before openCamera, so the progress bar moves even when
                // openCamera finds no camera and returns early.
                openCamera();
                break;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void showError(String s) {
        ToastyUtil.showError(s);
        stopProgress();
        if (mLayoutCard.getVisibility() == View.VISIBLE) {
            //切换到用户名密码登录模式
            mLayoutCard.setVisibility(View.GONE);
            mLayoutPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loginSuccess() {
        Log.i("Rowan", "loginSuccess");
        Log.i("Rowan", "play start");
        playRingtone();
        Log.i("Rowan", "play End");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_LOGIN_SUCCESS, true);
        startActivity(intent);
        Log.i("Rowan", "Start Main Activity");
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.d(TAG, "data,therad:" + Thread.currentThread().getName());
        imageCount++;
        // Frames 1 to 19 are only counted; frame 20 is encoded, written and sent, and the counter
        // goes back to 0. If writing throws, the counter stays at 20 or more, so each following
        // frame tries again until one succeeds.
        if (imageCount >= 20) {
            // The file sits in the app's external pictures directory and is overwritten on every
            // upload.
            mFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
            // Frames are NV21 at the preview size the camera reports.
            Camera.Size size = camera.getParameters().getPreviewSize();
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes the whole frame at JPEG quality 90 into memory, then writes it out in one
            // call.
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, stream);
            try {
                OutputStream outputStream = new FileOutputStream(mFile);
                try {
                    outputStream.write(stream.toByteArray());
                } finally {
                    // Closing in finally releases the file even when write throws; that exception
                    // then skips the login call.
                    outputStream.close();
                }
                //请求登录
                mPresenter.login(mFile, false);
                imageCount = 0;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (null == mCamera) {
                return;
            }
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // After this the activity receives no further surface callbacks until openCamera adds it
        // again.
        mSurfaceHolder.removeCallback(this);
    }

    /**
     * Always starts from a released camera, prefers the first back-facing camera, then the first
     * front-facing one, then id 0, and sets this activity as preview callback. The display is
     * attached now if the surface is valid, otherwise surfaceCreated attaches it later.
     */
    private void openCamera() {
        //打开前，将其他相机对象关闭
        releaseCamera();
        //获取摄像头数量
        int cameraCount = Camera.getNumberOfCameras();
        // A missing camera feature or zero cameras stops here with a toast and leaves mCamera
        // null.
        if (!hasCameraSupport() || cameraCount <= 0) {
            ToastyUtil.showError("摄像头不存在！");
            return;
        }
        Log.d("LoginLegacyActivity", "cameraCount:" + cameraCount);
        boolean checkResult;
        // Stays 0 when no camera reports back or front facing, so Camera.open takes the first id.
        int dire = 0;
        //先检测后置摄像头
        checkResult = checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (checkResult) {
            Log.d("LoginLegacyActivity", "dire:CAMERA_FACING_BACK");
            dire = getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            //则检测前置摄像头
            checkResult = checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (checkResult) {
                Log.d("LoginLegacyActivity", "dire:CAMERA_FACING_FRONT");
                dire = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }

        mCamera = Camera.open(dire);
        // surfaceDestroyed removes this callback, so it is added again for surfaceCreated to
        // attach the preview once the surface is rebuilt.
        mSurfaceHolder.addCallback(this);
        if (mSurfaceHolder.getSurface().isValid()) {
            try {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private boolean hasCameraSupport() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * True as soon as any camera reports the given facing; with zero cameras the loop never runs
     * and the result is false.
     */
    private boolean checkCameraFrontOrBack(int facing) {
        //获取摄像头个数
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        //遍历摄像头获取信息
        for (int i = 0; i < cameraCount; i++) {
            //根据摄像头id获取信息
            Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first id with the given facing, or 0 when none matches.
     */
    private int getCameraId(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears the preview callback before stopping, so no frame reaches onPreviewFrame after
     * release; mCamera is nulled even when a call throws, so the next openCamera starts fresh.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release(); // release the camera for other applications
                mSurfaceView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
        }
    }

    /**
     * Receives true from parse once the key-loading chain has reached secnr 16.
     */
    public interface InitReadCardKeyCallBack {
        void initReadCardKey(boolean isok);
    }

    /**
     * Set by initReadCardData; parse calls it when key loading finishes.
     */
    InitReadCardKeyCallBack initReadCardKeyCallBack;

    /**
     * Ignores empty data; otherwise moves to the UI thread, stores the number and logs in with the
     * same prefix the other card paths use.
     */
    public void callBack(final String data) {
        Log.d(TAG, "data:" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(data)) {
                    cardNum = data;
                    mPresenter.login("D5D6" + cardNum);
                }
            }
        });
    }

    /**
     * Sets iSserialInit once the SerialPortUtil instance is obtained; closeSerialPort clears it
     * and removes this listener.
     */
    private void initSerialPort() {
        SerialPortUtil.getInstance(this);
        iSserialInit = true;
    }

    private void closeSerialPort() {
        SerialPortUtil.removeListener(this);
        iSserialInit = false;
    }

    /**
     * Creates the Handler on the calling thread, the main thread for every caller here, and
     * schedules MyTimerTask after 100 ms with a 100 ms period. A Timer has one thread and the
     * task's run loops while mHandler is non-null, so the first run does all the sending and later
     * scheduled runs wait behind it.
     */
    private void startPorgress() {
        if (mHandler != null && mTimer != null) {
            mTimer.schedule(new MyTimerTask(), 100, 100);
        } else {
            mHandler = new MyHandler();
            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(), 100, 100);
        }
    }

    /**
     * Cancels the Timer and nulls both fields; the running MyTimerTask sees the null Handler after
     * its current 100 ms sleep and leaves its loop. Both progress bars drop back to 0.
     */
    private void stopProgress() {
        if (mHandler != null && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mHandler = null;
        }
        if (null != mProgress) {
            mProgress.setProgress(0);
        }
        if (null != mProFace) {
            mProFace.setProgress(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgress();
        mCardRetryHandler.removeCallbacksAndMessages(null);
        closeSerialPort();
        if (usbDeviceLib != null) {
            usbDeviceLib.closeDevice();
        }
        releaseUsbDevice();
    }

    @Override
    protected void onPause() {
        // Frees the camera whenever the activity leaves the foreground; openCamera is only called
        // from the face-login click, so face capture needs another click after returning.
        super.onPause();
        releaseCamera();
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }


    /**
     * Drives the dot animation: count % 3 of 1, 2 and 0 show one, two and three dots, so counts 1,
     * 2, 3, 4 give ".", "..", "...", ".". Nothing resets it.
     */
    private int count = 1;


    /**
     * Inner class so it can reach the views; each tick adds 4 to the active bar and first resets
     * it to 0 once it reads 100 or more. From 0, 25 ticks of 100 ms reach 100, and the 26th tick
     * shows 4.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_PROGRESS_CODE) {
                if (progressType == 1) {
                    if (null != mProgress) {
                        if (mProgress.getProgress() >= 100) {
                            mProgress.setProgress(0);
                        }

                        mProgress.incrementProgressBy(4);
                        if (count % 3 == 1) {
                            mLogining.setText("登陆中.");
                        } else if (count % 3 == 2) {
                            mLogining.setText("登陆中..");
                        } else if (count % 3 == 0) {
                            mLogining.setText("登陆中...");
                        }
                        count++;
                    }
                } else if (progressType == 2) {
                    if (null != mProFace) {
                        if (mProFace.getProgress() >= 100) {
                            mProFace.setProgress(0);
                        }
                        mProFace.incrementProgressBy(4);
                    }
                }
            }
        }
    }

    /**
     * Static, so it reaches the Handler only through the static field, which it reads again on
     * every pass; one message goes out per 100 ms sleep, and an interrupt only cuts that sleep
     * short.
     */
    private static class MyTimerTask extends TimerTask {

        private boolean isLoadingShow = true;

        @Override
        public void run() {
            Log.d("testc", "therad name:" + Thread.currentThread().getName());
            while (isLoadingShow) {
                MyHandler handler = mHandler;
                if (handler != null) {
                    try {
                        handler.sendEmptyMessage(MSG_START_PROGRESS_CODE);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 进度已停止，结束循环
                    isLoadingShow = false;
                }
            }
        }
    }

    //播放提示音
    private void playRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

        r.play();
    }

    /**
     * 检测是否接入IC刷卡器
     */
    private boolean checkICReader() {
        // Scans attached USB devices and returns true at the first one with the given vendor and
        // product ids; with no devices attached it returns false.
        boolean bl = false;
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            if (device.getVendorId() == 0xFFFF && device.getProductId() == 0x0035) {
                bl = true;
                break;
            }
        }
        return bl;
    }

    //IC Card控制类
    HdosUsbDeviceLib usbDeviceLib;

    /**
     * Set by findCard; parse reports the card number to it after a successful anticollision reply.
     */
    RequestCardInterface requestCardInterface;
    /**
     * Last card number read; each read path clears it before starting.
     */
    String cardNum;

    /**
     * Runs on the main thread, from a click or from mCardRetryHandler. The three library calls,
     * set type A, request and anticollision, must each return 0 in order; any other result queues
     * a retry after one second, so the chain repeats until a card is read or the queue is cleared.
     * Success queues nothing.
     */
    private void readOurCard() {
        openCardNow = true;
        cardNum = "";
        //使用普通-读卡
        byte[] out_sn = new byte[8];
        if (0 != usbDeviceLib.PICC_Reader_SetTypeA()) {
            readOurCardFail();
            return;
        }

        //IC卡：寻卡
        if (0 != usbDeviceLib.PICC_Reader_Request()) {
            readOurCardFail();
            return;
        }
        if (0 == usbDeviceLib.PICC_Reader_anticoll(out_sn)) {
            startPorgress();
            openCardNow = false;
            usbDeviceLib.demoBeepOn();
            StringBuilder sb = new StringBuilder();
            String str = new String(out_sn);
            //按两位一组倒序拼接卡号
            int temp = str.length();
            // Takes two-character groups from the end: "A1B2C3D4" gives D4, C3, B2, A1, so the
            // number is "D4C3B2A1". An odd-length string skips the loop and leaves the number
            // empty.
            if (temp % 2 == 0) {
                int index = temp;
                while (index >= 2) {
                    int smallNum = index - 2;
                    sb.append(str.substring(smallNum, index));
                    index = smallNum;
                }
            }
            SyslogUtil.logI("读卡成功！卡号为：" + sb.toString());
            Log.e(TAG, "读卡成功！卡号为：" + sb.toString());
            cardNum = sb.toString();
            mPresenter.login("D5D6" + cardNum);
        } else {
            readOurCardFail();
            Log.e(TAG, "读卡失败！");
        }
    }

    /**
     * Created with the field initializers on the main thread, so its retries run there; onClick
     * and onDestroy clear its queue.
     */
    private final Handler mCardRetryHandler = new Handler();

    private void readOurCardFail() {
        // The Handler is bound to the main thread's looper, where the activity is created. Each
        // failure schedules exactly one further attempt.
        mCardRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readOurCard();
            }
        }, 1000);
    }

    private void card2Account() {
    }

    /**
     * Clears and focuses mIcContent so the reader's typed digits land in it; the TextWatcher is
     * added at most once after the first text change, as tracked by isAlredyListener.
     */
    private void handleICRead() {
        Log.i("Rowan", "handleICRead start");
        cardNum = "";
        mIcContent.setText("");
        mIcContent.setFocusable(true);
        mIcContent.setFocusableInTouchMode(true);
        mIcContent.requestFocus();
        if (isAlredyListener) {
            return;
        }
        mIcContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isAlredyListener = true;
                Log.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");
                // Fires as soon as the field holds 10 characters, reads them as a decimal long and
                // sends upper-case hex: "0000004660" gives 4660, then "1234". Non-digit text makes
                // Long.valueOf throw.
                if (s.toString().length() >= 10) {
                    startPorgress();
                    SyslogUtil.logI("尝试开始读IC卡！");
                    Log.e(TAG, "尝试开始读IC卡！");
                    String temp = Long.toHexString(Long.valueOf(s.toString()));
                    cardNum = temp.toUpperCase();
                    SyslogUtil.logI("读IC卡成功！卡号为：" + cardNum);
                    Log.e(TAG, "读IC卡成功！卡号为：" + cardNum);
                    ToastyUtil.showInfo(cardNum);
                    mPresenter.login("D5D6" + cardNum);
                    // Clearing the field calls afterTextChanged again with empty text, which is
                    // under 10 characters and does nothing; focus is requested again for the next
                    // card.
                    mIcContent.setText("");
                    mIcContent.invalidate();
                    mIcContent.setFocusable(true);
                    mIcContent.setFocusableInTouchMode(true);
                    mIcContent.requestFocus();
                }
            }
        });
    }

    /**
     * Keeps the callback for parse, converts a non-empty hex key, runs initObject again,
     * registering mUsbReceiver and replacing jniClient, and allocates a 53-byte inputStream that
     * the next readData replaces. An empty key leaves key as it was, and kd_load_key does nothing
     * while key is null.
     */
    public void initReadCardData(String blockPassWord, InitReadCardKeyCallBack icb) {
        this.initReadCardKeyCallBack = icb;
        if (!TextUtils.isEmpty(blockPassWord)) {
            this.key = CardTools.hexStringToByte(blockPassWord);
        }
        initObject();
        inputStream = new byte[53];
    }

    private JniClient jniClient;

    /**
     * Registers mUsbReceiver for USB attach, detach, the permission reply and time ticks, looks
     * for the reader, and gives jniClient callbacks that route native reads and writes to readData
     * and sendData.
     */
    private void initObject() {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        registerReceiver(mUsbReceiver, filter);
        initUsbData();

        jniClient = new JniClient();
        jniClient.setCallBack(new CardCallback() {
            public int rdSerial(byte[] rev, int len) {
                LogUtils.d(Tag, rev.length + "Java --------rdSerial-----------" + len);
                return readData(rev, len);
            }

            // Rotates the first byte to the end of a 32-byte buffer: bytes 1 onward fill positions
            // 0 onward and send[0] goes to position 31, so [b0, b1, ..., b31] becomes [b1, ...,
            // b31, b0]. Shorter input leaves zeros before the last byte; an empty send, or one
            // over 33 bytes, throws.
            public int wrSerial(byte[] send, int len) {
                LogUtils.d(Tag, send.length + "Java --------wrSerial-----------" + len);
                byte[] sb = new byte[32];
                byte b = send[0];
                System.arraycopy(send, 1, sb, 0, send.length - 1);
                sb[31] = b;
                return sendData(sb, len);
            }
        });
    }

    /**
     * Same rotation and sendData call as the callback's wrSerial, callable directly.
     */
    public int wrSerial(byte[] send, int len) {
        LogUtils.d(Tag, send.length + "Java --------wrSerial-----------" + len);
        byte[] sb = new byte[32];
        byte b = send[0];
        System.arraycopy(send, 1, sb, 0, send.length - 1);
        sb[31] = b;
        return sendData(sb, len);
    }

    public int rdSerial(byte[] rev, int len) {
        LogUtils.d(Tag, rev.length + "Java --------rdSerial-----------" + len);
        return readData(rev, len);
    }

    /**
     * Used both for the PendingIntent in initUsbData and in the receiver filter, so the permission
     * answer comes back to mUsbReceiver.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * orderType 1000 has no case in parse, so the reply to the beep advances no state.
     */
    public int beep() {
        orderType = 1000;
        return jniClient.kd_beep(icdev, 10);
    }

    public void out_beep() {
        setBusinice(0);
        beep();
    }

    /**
     * Stores the callback, reports error 1110 while keyLoadFinish is false, otherwise sets
     * business type 1 and sends the request that parse follows with anticollision and readSuccess.
     */
    public void findCard(RequestCardInterface num) {
        this.requestCardInterface = num;
        if (!keyLoadFinish) {
            num.readError(1110);
            return;
        }
        setBusinice(1);
        kd_request_clc();
    }

    public void card_number() {
        setBusinice(1);
        kd_request();
    }

    /**
     * Value 1 lets parse continue from request to anticollision and report the card; out_beep sets
     * 0, and -1 is the start value.
     */
    private int BuessType = -1;

    public void setBusinice(int mode) {
        BuessType = mode;
    }

    /**
     * Shared output buffer for the native request, card and anticollision calls.
     */
    int[] _Snr = new int[32];

    /**
     * Each command sets orderType before its native call, so parse knows which reply the next
     * readData carries.
     */
    public void kd_request_clc() {
        orderType = 1001;
        jniClient.kd_request(icdev, 0, _Snr);
    }

    public void kd_request() {
        orderType = 1001;
        jniClient.kd_card(icdev, 0, _Snr);
    }

    public void kd_anticoll() {
        orderType = 1002;
    }

    public void kd_select() {
        orderType = 1003;
    }

    public void kd_card() {
        orderType = 1001;
        jniClient.kd_card(icdev, 0, _Snr);
    }

    /**
     * Starts the key-loading chain only when a key was set; parse loads further sectors as replies
     * arrive.
     */
    public void kd_load_key() {
        if (key != null) {
            orderType = 1004;
            jniClient.kd_load_key(icdev, _Mode, _SecNr, key);
        }
    }

    public void kd_authentication() {
        orderType = 1005;
        jniClient.kd_authentication(icdev, _Mode, _SecNr);
    }


    private byte[] key;

    private byte _Mode = 4;
    private byte _SecNr = 0;
    private byte _Adr = 0;
    /**
     * Next sector parse sends in the key-loading chain; parse resets it to 0 once it reaches 16.
     */
    private int secnr = 0; //加载密码扇区

    /**
     * Set only if initObject completes; any exception is swallowed and leaves it false, which
     * makes reader type 8 show the device error.
     */
    boolean isZhUsbInitSuccess = false;
    void initUsbDevice(){
        try{
            initObject();
            isZhUsbInitSuccess = true;
        }catch (Exception e){
        }
    }

    private IntentFilter filter;
    /**
     * Fetched lazily in initUsbData; the receiver's permission check also reads it.
     */
    private UsbManager manager;
    private HashMap<String, UsbDevice> deviceList;
    private UsbDevice mUsbDevice;
    private UsbDeviceConnection mDeviceConnection;
    private Disposable timeReadDisposable;

    /**
     * Disposes any earlier subscription, then ticks every 1000 ms, the first after 1000 ms;
     * observeOn moves each tick to the main thread, where ReadCard sends a new request.
     */
    private void startTimerReadCard() {
        stopTimerRead(false);
        timeReadDisposable = Flowable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        ReadCard();
                    }
                }).subscribe();
    }

    /**
     * Disposes the polling subscription if one was made; isStop only adds a log line. The field
     * keeps the disposed subscription, and disposing it again has no effect.
     */
    private void stopTimerRead(boolean isStop) {
        Log.e("Rowan", "停止寻卡");
        if (timeReadDisposable != null) {
            timeReadDisposable.dispose();
            if (isStop) {
                Log.e("Rowan", "已停止");
            }
        } else {
            if (isStop) {
                Log.e("Rowan", "寻卡服务未开启");
            }
        }
    }

    private void GetUserCardType(final String cardno) {
        LinkedHashMap<String, String> r = new LinkedHashMap<String, String>();
        r.put("CardNo", cardno);
    }

    /**
     * Each tick sends a request; on success polling stops and the presenter gets the prefix plus
     * the hex number, while an error is only logged and the next tick tries again.
     */
    private void ReadCard() {
        findCard(new RequestCardInterface() {
            @Override
            public void readSuccess(String cardno) {
                Log.d("寻卡成功", "no" + cardno);
                stopTimerRead(false);
                GetUserCardType(cardno);
                cardNum = cardno.toString();
                // cardno is read as a decimal long and sent as upper-case hex: "305419896" gives
                // "12345678". Non-digit text makes Long.valueOf throw.
                mPresenter.login("D5D6" + Long.toHexString(Long.valueOf(cardno)).toUpperCase());
                stopTimerRead(false);
            }

            @Override
            public void readError(int error) {
                Log.v("ReadCard", "失败" + error);
            }
        });
    }

    private static final int CONNECTED_SUCCESS = 0;
    private static final int RECEIVER_MESSAGE_SUCCESS = 1;
    private static final int SEND_MESSAGE_SUCCESS = 2;

    /**
     * Only CONNECTED_SUCCESS is ever sent to it, after the interface is claimed; releaseUsbDevice
     * clears its queue.
     */
    private final Handler mUsbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVER_MESSAGE_SUCCESS:
                    break;
                case SEND_MESSAGE_SUCCESS:
                    break;
                case CONNECTED_SUCCESS:
                    break;
            }
        }
    };

    /**
     * Read by the card-login branch to decide whether the serial port can serve as the fallback.
     */
    private boolean iSserialInit = false;

    protected static final String Tag = "BaseCardActivity";

    /**
     * Vendor and product ids that initUsbData and onPermission match to pick the reader the JNI
     * client talks to.
     */
    public static final int Device_VID = 1137;
    public static final int Device_PID = 41234;

    private UsbInterface mUsbInterface;
    /**
     * Handles attach by rescanning and asking permission again. On the permission reply it takes
     * interface 0 and, if permission was granted, stores the device and a connection for sendData
     * and readData through onPermission, opens a second connection into mDeviceConnection, starts
     * key loading and claims the interface. Detach, time ticks and other actions do nothing.
     */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 插入Usb设备
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d("device", "" + device.getDeviceName());
                initUsbData();
          } else if (!UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        if (ACTION_USB_PERMISSION.equals(action)) {
                            synchronized (this) {
                                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                                if (usbDevice.getInterfaceCount() > 0)
                                    mUsbInterface = usbDevice.getInterface(0);

                                if (null == mUsbInterface) {
                                    LogUtils.e(Tag, "没有找到USB设备接口！");
                                    return;
                                }
                            if (manager.hasPermission(usbDevice)) {
                                LogUtils.d(Tag, "找到USB设备接口");
                                onPermission(usbDevice,context);
                                if (null != mDeviceConnection)
                                    mDeviceConnection.close();
                                mDeviceConnection = manager.openDevice(usbDevice);

                                // Starts key loading before mDeviceConnection is checked; the
                                // commands go through jniClient and the usbCon that onPermission
                                // just set, not through mDeviceConnection.
                                kd_load_key();

                                if (null == mDeviceConnection) {
                                    return;
                                }
                                if (mDeviceConnection.claimInterface(mUsbInterface, true)) {
                                    LogUtils.d(Tag, "找到USB设备接口");
                                    mUsbHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                                } else {
                                    mDeviceConnection.close();
                                }
                            } else {
                                LogUtils.e(Tag, "没有USB权限");
                            }
                        }
                    }
            }
    }
    };

    /**
     * Gets the UsbManager once, takes the first attached device with the reader's ids, and asks
     * the user for permission; the answer arrives as an ACTION_USB_PERMISSION broadcast. With no
     * match, mUsbDevice is null and nothing is requested.
     */
    private void initUsbData() {
        if(manager == null) {
            manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        }
        deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        mUsbDevice = null;
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            if (null != device && device.getVendorId() == Device_VID && device.getProductId() == Device_PID) {
                mUsbDevice = device;
                break;
            }
        }

        if (null == mUsbDevice) {
            return;
        }

        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        manager.requestPermission(mUsbDevice, pi);
    }

    /**
     * Clears pending USB messages, closes both connections, unregisters mUsbReceiver, releases
     * interface 0 from usbCon and disposes the polling subscription.
     */
    void releaseUsbDevice() {
        mUsbHandler.removeCallbacksAndMessages(null);
        if (null != mDeviceConnection)
            mDeviceConnection.close();
        if (null != mUsbReceiver)
            unregisterReceiver(mUsbReceiver);
        if(usbCon!=null) {
            usbCon.releaseInterface(mUsbInterface);
            usbCon.close();
            usbCon = null;
        }
        if (timeReadDisposable != null) {
            timeReadDisposable.dispose();
        }
    }

    /**
     * Needs usbD and a connection that can claim interface 0, else logs and returns 0. Request
     * type 0x21 is a host-to-device class request to an interface; exactly 32 bytes of sendBuffer
     * are sent with a 1000 ms timeout, and the result is the byte count or a negative value on
     * failure.
     */
    private int sendData(byte[] sendBuffer, int iLen) {
        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }

        if (usbCon == null) {
            LogUtils.e(Tag, "usbCon == null");
            return 0;
        }

        if (null == usbD) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }

        mUsbInterface = usbD.getInterface(0);

        if (null == mUsbInterface) {
            LogUtils.e(Tag, "intf == null");
            return 0;
        }

        // Forcing the claim detaches any kernel driver bound to the interface.
        if (!usbCon.claimInterface(mUsbInterface, true)) {
            LogUtils.e(Tag, "usbCon.claimInterface == null");
            return 0;
        }
        final int RQSID_SET_CONFIGURATION = 0x09;
        int inEndpOfPreview;
        inEndpOfPreview = usbCon.controlTransfer(0x21/*REQUESTTYPE*/, RQSID_SET_CONFIGURATION, 0x0300, 0, sendBuffer, 32, 1000);

        if (inEndpOfPreview < 0) {
            LogUtils.e(Tag, "Sent time OUT! sentSuccessNum = " + inEndpOfPreview);
            return inEndpOfPreview;
        }

        LogUtils.d(Tag, "Sent OK! sentSuccessNum = " + inEndpOfPreview);
        return inEndpOfPreview;
    }

    /**
     * Replaced on every readData call by the freshly read buffer; showRevBuff keeps a copy of the
     * same 32 bytes.
     */
    private byte[] inputStream;
    private byte[] showRevBuff;
    /**
     * Reads one 32-byte block with request type 0xa1, a device-to-host class request to an
     * interface, within 1000 ms. A positive length first runs parse, which may send the next
     * command before this method returns. The 32 bytes are then copied into receiveBuffer and
     * jniClient.revDirectBuffer even after a failed read, so receiveBuffer must hold at least 32
     * bytes.
     */
    private int readData(byte[] receiveBuffer, int iLen) {
        if (usbD == null) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }
        if (usbCon == null) {
            LogUtils.e(Tag, "usbCon == null");
            return 0;
        }

        if (null == usbD) {
            LogUtils.e(Tag, "usbD == null");
            return 0;
        }

        mUsbInterface = usbD.getInterface(0);

        if (null == mUsbInterface) {
            LogUtils.e(Tag, "intf == null");
            return 0;
        }
        if (!usbCon.claimInterface(mUsbInterface, true)) {
            LogUtils.e(Tag, "usbCon.claimInterface == null");
            return 0;
        }
        byte[] buffer = new byte[32];
        inputStream = buffer;
        showRevBuff = new byte[32];
        final int GETREPORT_ID = 1;
        int recLength = usbCon.controlTransfer(0xa1/*REQUESTTYPE*/, GETREPORT_ID, 0x0300, 0, buffer, 32, 1000);
        System.arraycopy(buffer, 0, showRevBuff, 0, 32);
        if (recLength > 0) {
            parse(buffer);
        }
        LogUtils.i("order", CardTools.byteArrayToHexStr(buffer));
        System.arraycopy(buffer, 0, receiveBuffer, 0, 32);
        // Cleared first so the 32 new bytes sit at the start of the buffer.
        jniClient.revDirectBuffer.clear();
        jniClient.revDirectBuffer.put(buffer, 0, 32);
        LogUtils.d(Tag, CardTools.byte2HexStr(buffer));
        if (recLength < 0) {
            LogUtils.e(Tag, "Receive time OUT! recLength = " + recLength);
            return recLength;
        }
        LogUtils.d(Tag, "Receive OK! recLength = " + recLength);
        return recLength;
    }

    /**
     * Set by onPermission and used by sendData and readData; releaseUsbDevice closes usbCon.
     */
    public UsbDevice usbD = null;
    public UsbDeviceConnection usbCon = null;

    /**
     * Passed unchanged to every jniClient call.
     */
    private int icdev = 0;
    //onPermission(UsbDevice usbD,Context con)成功返回true,否则返回false
    public boolean onPermission(UsbDevice usbD,Context con) {
        if (usbD.getVendorId() == Device_VID && usbD.getProductId() == Device_PID) {
            UsbManager um = (UsbManager) con.getSystemService(Context.USB_SERVICE);
            if (this.usbCon != null) {
                this.usbCon.close();
            }
            UsbDeviceConnection usbCon = um.openDevice(usbD);
            this.usbD = usbD;
            this.usbCon = usbCon;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only replies whose byte at index 2 is 0 move the state on. In 1001 with business type 1 it
     * sends anticollision; in 1002 it reports the card number; in 1004 it loads the key for secnr
     * and increments it, and once secnr is 16 it marks loading done, resets secnr and calls
     * initReadCardKeyCallBack.
     */
    private void parse(byte[] cmdString) {
        if (cmdString[2] == 0) {
            switch (orderType) {
                case 1001:
                    if (BuessType == 1) {
                        orderType = 1002;
                        jniClient.kd_anticoll(icdev, 0, _Snr);
                    }
                    break;
                case 1002:
                    if (BuessType == 1) {
                        requestCardInterface.readSuccess(CardTools.getNumber(cmdString));
                        Log.i("rpk", "卡号: " + CardTools.getNumber(cmdString));
                    }
                    break;
                case 1004:
                    if (secnr < 16) {
                        jniClient.kd_load_key(icdev, _Mode, (byte) secnr++, key);
                    } else {
                        keyLoadFinish = true;
                        secnr = 0;
                        initReadCardKeyCallBack.initReadCardKey(true);
                    }
                    break;
            }
        }
    }
    /**
     * Starts true, so findCard proceeds even before any key loading has run.
     */
    private boolean keyLoadFinish = true;
    /**
     * Last command sent, 1000 beep, 1001 request, 1002 anticollision, 1003 select, 1004 key load
     * or 1005 authentication; parse reads it to handle the next reply, and -1 means none yet.
     */
    private int orderType = -1;

}
