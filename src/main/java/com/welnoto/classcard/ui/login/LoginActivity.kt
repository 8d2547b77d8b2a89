/*
 * Runs a login screen with three modes: account and password, card reader, and camera face
 * capture. Each mode shows its own panel and passes its credential to a LoginPresenter, which
 * answers through loginSuccess or showError. The progressType field holds the current mode and is
 * shared by several parts: click listeners set it, onResume and onPause open or release the camera
 * only in face mode, the 100 ms ticker animates that mode's bar, and card-read retries stop once
 * it leaves card mode. In face mode, the face-detection listener stores a widened face rectangle,
 * and the preview callback turns it into a cropped, compressed JPEG at most about once per second.
 */
package com.welnoto.classcard.ui.login

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.hardware.Camera
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.solravan.usbdevice.HdosUsbDeviceLib
import com.hikvision.dmb.SwingCardCallback
import com.hikvision.dmb.util.InfoUtilApi
import com.nanchen.compresshelper.CompressHelper
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.serialport.SerialPortListener
import com.welnoto.classcard.serialport.SerialPortUtil
import com.welnoto.classcard.ui.home.activity.MainActivity
import com.welnoto.classcard.util.SyslogUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

import net.caldara.isus.CReaderType
import net.caldara.isus.PeripheralFlag
import net.caldara.isus.preference.PreferenceManager

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.startActivity

/**
 * Acts as its own surface, serial-port, preview-frame and face-detection listener, so camera and
 * reader events arrive as the overrides below and share this object's fields.
 */
class LoginActivity : ActivityBase(), LoginContract.View, SurfaceHolder.Callback,
    SerialPortListener, Camera.PreviewCallback, Camera.FaceDetectionListener {
    /**
     * Created only for the T_U2 reader type and null for every other type, so each use goes
     * through a null check or a safe call.
     */
    private var usbDeviceLib: HdosUsbDeviceLib? = null
    /**
     * The surface callback is registered here so surfaceChanged can attach the preview to any
     * camera that is open. setupProgress starts a ticker that runs until onDestroy disposes it.
     */
    override fun init(savedInstanceState: Bundle?) {
        title_view.showOrHideLogin(false)
        title_view.showOrHideSignout(false)
        initCardReader()
        // Fixes the surface to the default 640x480 frame size.
        surfaceHolder.setFixedSize(SRC_FRAME_WIDTH, SRC_FRAME_HEIGHT)
        surfaceHolder.addCallback(this)
        // Newer platform versions ignore this type setting and choose the surface type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        showLoginByFlag()
        setListener()
        setupProgress()
    }

    override fun onResume() {
        super.onResume()
        // The camera is held only while face mode is active and the activity is in the foreground.
        // onPause releases it and onResume reopens it, so the two must stay paired.
        if (progressType == FACE_PROGRESS_TYPE) {
            openCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        if (progressType == FACE_PROGRESS_TYPE) {
            releaseCamera()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending card-read retries are removed before the reader is released, so a queued
        // readOurCard does not run during teardown.
        cardRetryHandler.removeCallbacksAndMessages(null)
        releaseCardReader()
        // Stops the interval ticker, which would otherwise keep updating progress views after
        // destruction.
        progressDisposable?.dispose()
    }

    override fun getTitleView(): TitleView = title_view

    private val presenter by lazy { LoginPresenter(this) }

    /**
     * Lazy, because camera_view exists only once the layout from getLayoutID has been inflated,
     * and init reads this first.
     */
    private val surfaceHolder by lazy { camera_view.holder }

    override fun translucentStatusBar(): Boolean = true

    override fun isHideVirtualKey(): Boolean = true

    override fun getLayoutID(): Int = R.layout.activity_login

    /**
     * Shows the login entries that match the stored peripherals flag. NONE hides the card and face
     * entries and all tips. RF shows only the card entries, and FACE_ID shows only the face
     * entries. Both of those branches zero the left margins of the remaining buttons so they line
     * up. The combined value shows everything and leaves margins as inflated. Any other value
     * matches no branch, so the inflated layout stays unchanged.
     */
    private fun showLoginByFlag() {
        val flag = PreferenceManager.instance.peripherals
        when (flag) {
            PeripheralFlag.NONE -> {
                login_to_card.visibility = View.GONE
                login_face_by_card.visibility = View.GONE
                ll_login_facce.visibility = View.GONE
                ll_login_facce02.visibility = View.GONE
                tv_tips.visibility = View.GONE
                tv_other_tips.visibility = View.GONE
                tv_face_tips.visibility = View.GONE
                SyslogUtil.logE("外设标志位为空，隐藏刷卡登录与人脸登录")
            }
            PeripheralFlag.RF -> {
                login_to_card.visibility = View.VISIBLE
                login_face_by_card.visibility = View.VISIBLE
                ll_login_facce.visibility = View.GONE
                ll_login_facce02.visibility = View.GONE

                // Building new params from the current ones keeps the view's width and height, and
                // only the left margin is then set to zero.
                val layoutParams = LinearLayout.LayoutParams(login_to_card.layoutParams)
                layoutParams.leftMargin = 0
                login_to_card.layoutParams = layoutParams

                val layoutParams1 = LinearLayout.LayoutParams(login_face_by_card.layoutParams)
                layoutParams1.leftMargin = 0
                login_face_by_card.layoutParams = layoutParams1
        //重置密码登录按钮位置
                val layoutParams2 = LinearLayout.LayoutParams(login_face_by_pwd.layoutParams)
                layoutParams2.leftMargin=0
                login_face_by_pwd.layoutParams=layoutParams2
        //重置帐密登录按钮位置
                val layoutParams3 = LinearLayout.LayoutParams(login_by_pwd.layoutParams)
                layoutParams3.leftMargin = 0
                login_by_pwd.layoutParams=layoutParams3
            }
            PeripheralFlag.FACE_ID -> {
                login_to_card.visibility = View.GONE
                login_face_by_card.visibility = View.GONE
                ll_login_facce.visibility = View.VISIBLE
                ll_login_facce02.visibility = View.VISIBLE
                //重置人脸登录按钮位置
                val layoutParams = LinearLayout.LayoutParams(ll_login_facce.layoutParams)
                layoutParams.leftMargin=0
                ll_login_facce.layoutParams=layoutParams

                val layoutParams1 = LinearLayout.LayoutParams(ll_login_facce02.layoutParams)
                layoutParams1.leftMargin=0
                ll_login_facce02.layoutParams=layoutParams1
        //重置密码登录按钮位置
                val layoutParams2 = LinearLayout.LayoutParams(login_face_by_pwd.layoutParams)
                layoutParams2.leftMargin=0
                login_face_by_pwd.layoutParams=layoutParams2
        //重置帐密登录按钮位置
                val layoutParams3 = LinearLayout.LayoutParams(login_by_pwd.layoutParams)
                layoutParams3.leftMargin=0
                login_by_pwd.layoutParams=layoutParams3
            }
            // Matches only a flag equal to both bits combined, such as RF or FACE_ID together. It
            // does not match a value that merely contains one of them.
            PeripheralFlag.RF or PeripheralFlag.FACE_ID -> {
                login_to_card.visibility = View.VISIBLE
                login_face_by_card.visibility = View.VISIBLE
                ll_login_facce.visibility = View.VISIBLE
                ll_login_facce02.visibility = View.VISIBLE
            }
        }
    }

    private fun setListener() {
        //点击登录按钮
        btn_login.setOnClickListener {
            SyslogUtil.logI("点击了「登录」按钮")
            // Both values are trimmed, so input made only of spaces counts as empty and never
            // reaches the presenter.
            var username = username.text.toString().trim()
            var password = password.text.toString().trim()
            if (username.isEmpty()) {
                ToastyUtil.showError("用户名不能为空")
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                ToastyUtil.showError("密码不能为空")
                return@setOnClickListener
            }
            presenter.login(username, password)
        }
        back.setOnClickListener {
            SyslogUtil.logI("点击了「返回」按钮")
            finish()
        }
        // Opens card mode. The camera is released first because face mode may be active.
        // progressType is set before detectCard, because readOurCardFail checks it to decide
        // whether to keep retrying.
        val onClickListener = View.OnClickListener {
            SyslogUtil.logI("点击了「一卡通登录」按钮")
            releaseCamera()
            progressType = CARD_PROGRESS_TYPE
            layout_to_password.visibility = View.GONE
            ll_face_login.visibility = View.GONE
            layout_card.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            class_name_card.text = PreferenceManager.instance.className
            school_card.text = PreferenceManager.instance.schoolName
            detectCard()
        }
        login_face_by_card.setOnClickListener(onClickListener)
        login_to_card.setOnClickListener(onClickListener)

        // Switching to password mode sets progressType away from card mode, so any card-read retry
        // loop stops at its next one-second check.
        val toPwdClickListener = View.OnClickListener {
            releaseCamera()
            layout_card.visibility = View.GONE
            ll_face_login.visibility = View.GONE
            layout_to_password.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            progressType = PWD_PROGRESS_TYPE
        }
        login_face_by_pwd.setOnClickListener(toPwdClickListener)
        login_to_account.setOnClickListener(toPwdClickListener)

        // progressType is set before openCamera, so later onPause and onResume calls release and
        // reopen the camera. The shared back button is hidden because the face panel has its own
        // login_face_back.
        val toFaceClickListener = View.OnClickListener {
            layout_to_password.visibility = View.GONE
            layout_card.visibility = View.GONE
            ll_face_login.visibility = View.VISIBLE
            back.visibility = View.GONE
            progressType = FACE_PROGRESS_TYPE

            openCamera()
        }
        ll_login_facce.setOnClickListener(toFaceClickListener)
        ll_login_facce02.setOnClickListener(toFaceClickListener)


        login_face_back.setOnClickListener {
            SyslogUtil.logI("点击了人脸登录界面「返回」按钮")
            finish()
        }
    }

    /**
     * The activity receives only touches that no view consumed. A press on empty space therefore
     * hides the soft keyboard of the focused field.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Besides the toast, a failure while the card panel is showing switches the view to the
     * password panel. Other panels are left as they are.
     */
    override fun showError(error: String) {
        ToastyUtil.showError(error)
        if (layout_card.visibility == View.VISIBLE) {
            layout_card.visibility = View.GONE
            layout_to_password.visibility = View.VISIBLE
        }
    }

    override fun setPresenter(presenter: LoginContract.Presenter) {

    }

    /**
     * The activity finishes after starting MainActivity with EXTRA_LOGIN_SUCCESS set to true, so
     * pressing back does not return to login.
     */
    override fun loginSuccess() {
        Log.i(TAG, "loginSuccess")
        Log.i(TAG, "play start")
        playRingtone()
        Log.i(TAG, "play End")
        startActivity<MainActivity>(EXTRA_LOGIN_SUCCESS to true)
        Log.i(TAG, "Start Main Activity")
        finish()
    }
    /**
     * Builds the overlay matrix from camera face coordinates, which span -1000 to 1000 on both
     * axes, to view pixels. The x axis is mirrored, the 2000-unit span is scaled to the view size,
     * and the origin is moved to the centre. With a 640x480 view, the corner (-1000,-1000) becomes
     * (1000,-1000), then (320,-240), then (640,0), which is the view's top-right corner.
     */
    private fun updateFaceRect(width:Int,height:Int):Matrix {
        val matrix = Matrix()
        val facing = Camera.CameraInfo().facing
        matrix.setScale(-1f, 1f) // 镜像翻转
        matrix.postScale(width / 2000f, height / 2000f)
        matrix.postTranslate(width / 2f, height / 2f)
        return matrix
    }



    /**
     * Keeps faces scoring above 50 and picks the highest-scoring one. Its rect is widened by 300
     * units on each side, in place, so faces_view draws the widened box and faceRect points to
     * that same Rect. For example, (-200,-150,200,150) becomes (-500,-450,500,450), which may pass
     * the ±1000 range. A null array, or no face above 50, clears the stored rect and the overlay.
     */
    override fun onFaceDetection(faces: Array<out Camera.Face>?, camera: Camera?) {
        if (faces != null) {
            val facesArr = faces.filterTo(ArrayList<Camera.Face>()) { it.score > 50 }
            val maxFace = facesArr.sortedByDescending { it.score }.firstOrNull()
            maxFace?.apply {
                //向外扩展，包含头部与背景
                rect.left -= 300
                rect.top -= 300
                rect.right += 300
                rect.bottom += 300
                faceRect = rect
                faces_view.updateFaces(updateFaceRect(camera_view.width,camera_view.height), faces)
                detectFace = true
                return
            }
        }
        faceRect = null
        detectFace = false
        faces_view.removeRect()
    }

    /**
     * Runs a capture only when more than 1000 ms have passed since preCaptureTs and no capture is
     * in progress. If the camera supports face detection, a frame is used only while a face is
     * detected. Otherwise the whole frame is sent once per interval.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val ts = System.currentTimeMillis()
        if((ts - preCaptureTs) > 1000 && !inProgress) {
            if(supportFaceDetection && detectFace) {
                // The same temp.jpg is overwritten on each capture.
                val tmpFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg")
                // Frames are read as NV21 at the preview size the camera reports.
                val size = camera?.parameters?.previewSize
                val yuv = YuvImage(data, ImageFormat.NV21, size?.width ?: SRC_FRAME_WIDTH, size?.height ?: SRC_FRAME_HEIGHT, null)
                try {
                    // If the face was lost between detection and this frame, the method returns
                    // without capturing, and preCaptureTs stays unchanged.
                    val rect = faceRect?:return
                    val src = RectF(rect)
                    val dest = RectF()
                    // Maps the widened camera-space rect into frame pixels without the overlay's
                    // mirroring. roundOut then grows it to whole pixels, and it is clipped to the frame.
                    Matrix().apply {
                        // For a 640x480 frame and the rect (-500,-450,500,450), scaling by 0.32
                        // and 0.24 gives (-160,-108,160,108). Translating by (320,240) then gives
                        // the crop (160,132,480,348).
                        setScale(yuv.width / 2000f, yuv.height / 2000f)
                        postTranslate(yuv.width / 2f, yuv.height / 2f)
                    }.mapRect(dest,src)
                    // A widened left edge of -1100 maps to -32, and intersect clips it to 0. A
                    // rect lying wholly outside the frame is left unchanged by intersect, and any
                    // exception from the compression that follows lands in the catch below.
                    val srcRect = Rect().also { dest.roundOut(it); it.intersect(0, 0, yuv.width, yuv.height) }
                    inProgress = true
                    ByteArrayOutputStream().use {
                        yuv.compressToJpeg(srcRect, 90, it)
                        FileOutputStream(tmpFile).use { fos ->
                            fos.write(it.toByteArray())
                            // The compressor writes a separate file no larger than 250x250. That
                            // reduced image is sent with false as the second argument, while the
                            // full-frame path below passes true.
                            val tmpImg = compressor.compressToFile(tmpFile)
                            presenter.login(tmpImg, false)
                            // Each capture starts at least one second after the previous frame's
                            // timestamp. The face state is cleared, so the next crop needs a fresh
                            // detection.
                            preCaptureTs = ts
                            faceRect = null
                            detectFace = false
                            inProgress = false
                        }
                    }
                } catch (e: Exception) {
                    // On failure the same state is reset. preCaptureTs is also advanced, so the
                    // next attempt waits a second instead of running on every frame.
                    preCaptureTs = ts
                    faceRect = null
                    detectFace = false
                    inProgress = false
                    e.printStackTrace()
                }
            } else if(!supportFaceDetection) {
                val srcImg = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg")
                val size = camera?.parameters?.previewSize
                val yuv = YuvImage(data, ImageFormat.NV21, size?.width ?: SRC_FRAME_WIDTH, size?.height ?: SRC_FRAME_HEIGHT, null)
                try {
                    ByteArrayOutputStream().use {
                        // Without face detection, the entire frame is encoded at quality 90 and
                        // sent without passing through the size compressor.
                        yuv.compressToJpeg(Rect(0, 0, yuv.width, yuv.height), 90, it)
                        FileOutputStream(srcImg).use { fos ->
                            fos.write(it.toByteArray())
                            presenter.login(srcImg, true)
                            preCaptureTs = ts
                            inProgress = false
                        }
                    }
                } catch (e: Exception) {
                    preCaptureTs = ts
                    inProgress = false
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Nothing is attached here. The preview is attached in surfaceChanged, which the platform
     * calls after creation and on every size or format change.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
    }

    /**
     * Does nothing while no camera is open.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        try {
            camera?.setPreviewDisplay(holder)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Detaches the preview before the surface goes away, so the camera no longer draws into it.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        try {
            camera?.setPreviewDisplay(null)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * Holds the time of the last capture attempt. openCamera also sets it, so the first capture
     * comes at least one second after the camera opens.
     */
    private var preCaptureTs: Long = 0
    /**
     * Holds the widened rect of the best face in camera coordinates, or null when there is none.
     * It is written by onFaceDetection and read by onPreviewFrame, and the camera delivers both
     * callbacks on the thread that opened it.
     */
    private var faceRect: Rect? = null
    private var detectFace = false
    /**
     * Set true just before a face crop is encoded, and reset on both the success path and the
     * failure path.
     */
    private var inProgress = false
    /**
     * Built on first use. It outputs JPEG at quality 90, no larger than 250x250, named "compress",
     * in the app's external pictures directory.
     */
    private val compressor by lazy {
        CompressHelper.Builder(this).setMaxHeight(250f).setMaxWidth(250f).setQuality(90)
            .setFileName("compress").setCompressFormat(Bitmap.CompressFormat.JPEG).setDestinationDirectoryPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES).absolutePath).build()
    }
    /**
     * Null whenever no camera is open. releaseCamera always ends by setting it to null.
     */
    private var camera: Camera? = null
    /**
     * Only openCamera assigns it, and only to true, so once a camera reports face support it stays
     * true for the activity's lifetime. releaseCamera reads it to decide whether to stop face
     * detection.
     */
    private var supportFaceDetection = false

    /**
     * Any open camera is released first, so reopening never holds two instances. A back-facing
     * camera is preferred, and the front camera is used otherwise. When neither is found, camera
     * stays null and the later safe calls do nothing.
     */
    private fun openCamera() {
        releaseCamera()
        val cameraCount = Camera.getNumberOfCameras()
        if (hasCameraSupport() && cameraCount > 0) {
            Log.d(TAG, "cameraCount:$cameraCount")
            if (checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                Log.d(TAG, "dire:" + "CAMERA_FACING_BACK")
                // first() would throw if no index matched. The checkCameraFrontOrBack call above
                // ensures a matching camera exists.
                camera = Camera.open((0 until cameraCount).first { Camera.CameraInfo().also { info -> Camera.getCameraInfo(it, info) }.facing == Camera.CameraInfo.CAMERA_FACING_BACK })

            } else if (checkCameraFrontOrBack(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                Log.d(TAG, "dire:" + "CAMERA_FACING_FRONT")
                camera = Camera.open((0 until cameraCount).first { Camera.CameraInfo().also { info -> Camera.getCameraInfo(it, info) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT })
            }
            preCaptureTs = System.currentTimeMillis()
            camera_view?.visibility = View.VISIBLE
            camera?.setPreviewCallback(this)
            camera?.setFaceDetectionListener(this)
            camera?.startPreview()
            // A maximum of zero detectable faces means the device offers no face detection, so
            // onPreviewFrame takes the full-frame path.
            if(camera?.parameters?.maxNumDetectedFaces == 0) {
                Log.d(TAG, "设备不支持人脸检测")
                SyslogUtil.logI("设备不支持人脸检测")
            } else {
                Log.d(TAG, "设备支持人脸检测")
                SyslogUtil.logI("设备支持人脸检测")
                supportFaceDetection = true
                // Face detection can start only after startPreview, which is why the order here
                // matters.
                camera?.startFaceDetection()
            }
        } else {
            ToastyUtil.showError("摄像头不存在！")
        }
    }

    /**
     * 检查是否有摄像头
     * @return 是否有摄像头
     */
    private fun hasCameraSupport(): Boolean
    {
        // True if the device reports either a back or a front camera.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    /**
     * 检查摄像头前置不前置
     */
    private fun checkCameraFrontOrBack(dire: Int): Boolean
    {
        // Scans every camera index and returns true on the first one facing the requested
        // direction. A single CameraInfo object is reused for each lookup.
        val cameraCount = Camera.getNumberOfCameras();
        val info = Camera.CameraInfo()
        for (i in 0 until cameraCount)
        {
            Camera.getCameraInfo(i, info);
            if (dire == info.facing)
            {
                return true
            }
        }
        return false
    }

    /**
     * Callbacks are removed before the preview stops, so no frame or face event arrives while the
     * camera is torn down. The method can be called with no camera open, because every call is a
     * safe call. Any error is logged, and camera is still set to null.
     */
    private fun releaseCamera() {
        try {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.setFaceDetectionListener(null)
            if(supportFaceDetection) {
                camera?.stopFaceDetection()
            }
            camera?.release()
            camera_view?.visibility = View.GONE
            faces_view?.removeRect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        camera = null
    }

    /**
     * Prepares the reader named by the stored reader type. T_U4 and T_U5 need no setup here; T_U5
     * registers its callback later in detectCard. Any unlisted type shows and logs an
     * unsupported-reader message.
     */
    private fun initCardReader() {
        val cReaderType = PreferenceManager.instance.cReaderType

        when (cReaderType) {
            CReaderType.T_U1 -> initSimulationICReader()
            CReaderType.T_U2 -> {
                usbDeviceLib = HdosUsbDeviceLib(this)
            }
            CReaderType.T_U4 -> {
            }
            CReaderType.T_U5 -> {
            }
            CReaderType.T_S1 -> initSerialPort()
            CReaderType.T_S4 -> initSerialPort()
            else -> {
                ToastyUtil.showError(resources.getString(R.string.card_not_support, cReaderType))
                SyslogUtil.logE(resources.getString(R.string.card_not_support, cReaderType))
                Log.e(TAG, resources.getString(R.string.card_not_support, cReaderType))
            }
        }
    }

    /**
     * Undoes what initCardReader and detectCard set up for each reader type. Unlisted types need
     * no release.
     */
    private fun releaseCardReader() {
        val cReaderType = PreferenceManager.instance.cReaderType
        when (cReaderType) {
            CReaderType.T_U1 -> et_ic_content.setOnKeyListener(null)
            CReaderType.T_U2 -> usbDeviceLib?.closeDevice()
            CReaderType.T_U4 -> {
            }
            CReaderType.T_U5 -> InfoUtilApi.unregisterSwingCard(hkCardReader)
            CReaderType.T_S1 -> closeSerialPort()
            CReaderType.T_S4 -> closeSerialPort()
        }
    }

    /**
     * Runs when card mode opens. The serial types start nothing here; they only report an error if
     * setup did not run, because their card numbers arrive through callBack.
     */
    private fun detectCard() {
        val cReaderType = PreferenceManager.instance.cReaderType
        when (cReaderType) {
            CReaderType.T_U1 -> {
                handleICRead()
            }
            CReaderType.T_U2 -> {
                // The device must open before reading. The beep gives feedback that reading has
                // started.
                if(usbDeviceLib?.openDevice() == true) {
                    usbDeviceLib?.demoBeepOn()
                    SyslogUtil.logI("尝试开始读卡！")

                    Log.d(TAG,"尝试开始读卡！")
                    readOurCard()
                } else {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG,resources.getString(R.string.open_device_error))
                    login_ing.text=resources.getString(R.string.open_device_error)
                    login_ing.setTextColor(Color.RED)
                }
            }
            CReaderType.T_U4 -> {
            }
            CReaderType.T_U5 -> {
                try {
                    InfoUtilApi.swingCard(hkCardReader)
                } catch (ex: Exception) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG,resources.getString(R.string.open_device_error))
                }
            }
            CReaderType.T_S1 -> {
                if (!isSerialInit) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG,resources.getString(R.string.open_device_error))
                    login_ing.text=resources.getString(R.string.open_device_error)
                    login_ing.setTextColor(Color.RED)
                }
            }
            CReaderType.T_S4 -> {
                if (!isSerialInit) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG,resources.getString(R.string.open_device_error))
                    login_ing.text=resources.getString(R.string.open_device_error)
                    login_ing.setTextColor(Color.RED)
                }
            }
        }
    }

    /**
     * Holds the last formatted card number, and is cleared at the start of each read.
     */
    var cardNum = ""
    /**
     * Steps through set-type-A, request and anticollision, where each call returns 0 on success.
     * On success, the 8 UID bytes are decoded as a string and its two-character pairs are
     * reversed; for example, "12345678" becomes "78563412", which is sent as "D5D678563412". An
     * odd-length string leaves the builder empty, so the padded part becomes "00000000".
     */
    private fun readOurCard() {
        // When a step fails, the whole read is retried one second later. This repeats while card
        // mode is shown, until the anticollision step succeeds.
        cardRetryHandler.removeCallbacksAndMessages(null)
        openCardNow=true
        cardNum = ""
        var ret = 0

        var uidBytes = ByteArray(8)
        if (usbDeviceLib != null) {
            ret = usbDeviceLib!!.PICC_Reader_SetTypeA()
            if (ret != 0) {
                readOurCardFail()
            } else {
                ret = usbDeviceLib!!.PICC_Reader_Request()

                if (ret != 0) {
                    readOurCardFail()
                } else {
                    ret = usbDeviceLib!!.PICC_Reader_anticoll(uidBytes)

                    if (ret == 0) {
                        openCardNow=false
                        usbDeviceLib!!.demoBeepOn()
                        var uidText=String(uidBytes)
                        val builder = StringBuilder()
                        var index=uidText.length
                        if (index% 2 == 0) {
                            while (index - 2 >= 0) {
                                val sub = uidText.substring(index - 2, index)
                                builder.append(sub)
                                index -= 2
                            }
                        }
                        var reversedUid=builder.toString()
                        cardNum = "D5D6" + addZeroForNum(reversedUid, 8)
                        SyslogUtil.logI("读卡成功！卡号为：$cardNum")
                        Log.e(TAG, "读卡成功！卡号为：$cardNum")
                        ToastyUtil.showInfo(cardNum)
                        presenter.login(cardNum)
                    } else {
                        readOurCardFail()
                        Log.e(TAG,"读卡失败！")
                    }

                }
            }

        }
    }

    /**
     * Schedules one more full read after 1000 ms, but only if card mode is still active and the
     * activity is not finishing.
     */
    private fun readOurCardFail(){
        cardRetryHandler.postDelayed(Runnable {
            if (progressType == CARD_PROGRESS_TYPE && !isFinishing) {
                readOurCard()
            }
        },1000)
    }

    /**
     * Serial readers report here and may do so off the main thread, hence runOnUiThread. Empty
     * data is ignored. The data is padded as received, with no hex conversion, unlike the keyboard
     * and callback readers.
     */
    override fun callBack(data: String) {
        runOnUiThread {
            if (data.isNotEmpty()) {
                cardNum = "D5D6" + addZeroForNum(data, 8)
                SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                Log.e(TAG,"读IC卡成功！卡号为：$cardNum")
                ToastyUtil.showInfo(cardNum)
                presenter.login(cardNum)
            }
        }

    }

    /**
     * isSerialInit records that setup ran, and detectCard checks it for both serial reader types.
     */
    private fun initSerialPort() {
        SerialPortUtil.getInstance(this)
        isSerialInit = true
    }

    private fun closeSerialPort() {
        SerialPortUtil.removeListener(this)
        isSerialInit = false
    }

    private var progressDisposable: Disposable? = null

    /**
     * The interval emits its first tick at once and then every 100 ms, with handling on the main
     * thread. In card mode the bar grows by 4 per tick and wraps after reaching 100: for example
     * 96 becomes 100, then resets to 0 and rises to 4, a cycle of about 2.5 s. The text cycles
     * through one, two and three dots. Face mode animates only its bar, and password mode changes
     * nothing.
     */
    private fun setupProgress() {
        progressDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)  //每隔100ms执行一次
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                when(progressType) {
                    CARD_PROGRESS_TYPE -> {
                        if (pro_card.progress >= 100) {
                            pro_card.progress = 0
                        }
                        pro_card.incrementProgressBy(4)
                        when (count % 3) {
                            0 -> {
                                login_ing.text = "登陆中..."
                            }
                            1 -> {
                                login_ing.text = "登陆中."
                            }
                            2 -> {
                                login_ing.text = "登陆中.."
                            }
                        }
                        count++
                    }
                    FACE_PROGRESS_TYPE -> {
                        if (pro_face.progress >= 100) {
                            pro_face.progress = 0
                        }
                        pro_face.incrementProgressBy(4)
                    }
                }
            }
    }

    /**
     * Starts at 0, which matches no mode. Nothing animates and the lifecycle methods leave the
     * camera alone until a mode is chosen.
     */
    private var progressType = 0

    /**
     * Starts at 1, so the first card-mode tick shows a single dot.
     */
    private var count = 1

    /**
     * Plays the device's default notification sound as login feedback.
     */
    private fun playRingtone() {
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)//收到通知的铃声
        val ringtone = RingtoneManager.getRingtone(applicationContext, notificationUri)
        ringtone.play()
    }

    /**
     * This reader types the card number as key presses into et_ic_content. Key codes 7 to 16 are
     * the digit keys 0 to 9, so code 7 maps to character 48, which is '0'. Any other key released
     * ends the number. The decimal string is converted to uppercase hex and padded; for example,
     * "305419896" becomes "12345678", giving "D5D612345678". Returning false lets the view also
     * handle each event.
     */
    private fun initSimulationICReader() {
        et_ic_content.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                if (keyCode in 7..16) {
                    // 数字键码转换为对应的数字字符
                    cardBuilder.append((keyCode - 7 + 48).toChar())
                } else {
                    val cardContent = cardBuilder.toString()
                    if (cardContent.isEmpty()) {
                        return@setOnKeyListener false
                    }
                    cardBuilder.clear()
                    SyslogUtil.logI("尝试开始读IC卡！")
                    Log.e(TAG,"尝试开始读IC卡！")
                    var cardhex = java.lang.Long.toHexString(cardContent.toLong())
                    cardNum = "D5D6" + addZeroForNum(cardhex.toUpperCase(), 8)
                    SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                    Log.e(TAG,"读IC卡成功！卡号为：$cardNum")
                    ToastyUtil.showInfo(cardNum)
                    presenter.login(cardNum)
                    et_ic_content.setText("")
                    et_ic_content.invalidate()
                    et_ic_content.isFocusable = true
                    et_ic_content.isFocusableInTouchMode = true
                    et_ic_content.requestFocus()
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Left-pads a string to strLength, so "ABC" becomes "00000ABC" for a length of 8. Strings
     * already that long or longer are returned unchanged.
     */
    internal fun addZeroForNum(str: String, strLength: Int): String {
        // 左补0
        return if (str.length < strLength) "0".repeat(strLength - str.length) + str else str
    }

    /**
     * TYPE_NULL keeps the soft keyboard away while the field holds focus to receive the reader's
     * key events.
     */
    private fun handleICRead() {
        Log.i(TAG,"handleICRead start")
        cardNum = ""
        et_ic_content.inputType = InputType.TYPE_NULL
        et_ic_content.setText("")
        et_ic_content.isFocusable = true
        et_ic_content.isFocusableInTouchMode = true
        et_ic_content.requestFocus()
    }

    /**
     * Gathers digits across key events until a terminating key arrives, and is cleared after each
     * card.
     */
    private val cardBuilder by lazy { StringBuilder() }

    /**
     * Registered with InfoUtilApi by detectCard and removed in releaseCardReader. Its card string
     * is split on ':' and the second field is parsed as decimal. For example, a second field of
     * "305419896" gives "D5D612345678". Strings without a colon are ignored, and parse errors are
     * only printed.
     */
    private val hkCardReader by lazy {
        object : SwingCardCallback.Stub() {
            override fun getInfo(card: String?) {
                runOnUiThread {
                    val lineup = card?.split(":")
                    if (lineup != null && lineup.size > 1) {
                        try {
                            val cardID = lineup[1].toLong()
                            var str = java.lang.Long.toHexString(cardID)
                            cardNum = "D5D6" + addZeroForNum(str.toUpperCase(), 8)
                            SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                            Log.e(TAG,"读IC卡成功！卡号为：$cardNum")
                            ToastyUtil.showInfo(cardNum)
                            presenter.login(cardNum)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    private var isSerialInit = false
    private var openCardNow=false
    /**
     * Created while the activity is built on the main thread, so retry runnables posted to it run
     * on the main thread.
     */
    private val cardRetryHandler = Handler()

    companion object {
        const val EXTRA_LOGIN_SUCCESS = "extra_login_success"

        // Values for progressType, which choose the animated bar and whether the camera or card
        // retries stay active.
        private const val CARD_PROGRESS_TYPE = 1
        private const val FACE_PROGRESS_TYPE = 2
        private const val PWD_PROGRESS_TYPE = 3
        private const val TAG = "LoginActivity"
        // Used as the surface's fixed size, and as the NV21 frame size when the camera reports no
        // preview size.
        private const val SRC_FRAME_WIDTH = 640
        private const val SRC_FRAME_HEIGHT = 480
    }
}
