/*
 * Login screen that offers three ways in: account and password, a card reader, or face capture
 * through the smart-device manager. init sets up the card reader for the configured type, shows
 * the entry buttons that match the peripheral flag, registers for device events and starts a 100
 * ms ticker that animates progress. progressType records which mode is shown, and each step checks
 * it: camera open and close on resume and pause, which progress bar moves, and whether USB card
 * polling retries. Every reader builds a "D5D6"-prefixed card number and passes it to
 * presenter.login, and face snapshots go to the presenter as a compressed file. A successful login
 * plays the notification sound, opens MainActivity and finishes this screen.
 */
package com.welnoto.classcard.ui.login

import android.graphics.Bitmap
import android.graphics.Color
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
import com.hikvision.smarteyes.smartdev.SmartDevMgr
import com.hikvision.smarteyes.smartdev.data.DevInfo
import com.hikvision.smarteyes.smartdev.data.DevSmartDataEvent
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
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login_hik.*

import net.caldara.isus.CReaderType
import net.caldara.isus.PeripheralFlag
import net.caldara.isus.preference.PreferenceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.startActivity

class LoginHikActivity : ActivityBase(), LoginContract.View , SurfaceHolder.Callback, SerialPortListener {
    override fun getLayoutID() = R.layout.activity_login_hik
    override fun translucentStatusBar() = true
    override fun isHideVirtualKey() = true
    override fun setPresenter(presenter: LoginContract.Presenter) {}

    /**
     * Only readOurCard writes this. It is true from the start of each USB poll attempt until a
     * card UID has been read.
     */
    private var openCardNow = false

    /**
     * Holds the last card number built by any reader. It is cleared when a USB poll or a
     * keyboard-wedge read starts.
     */
    private var cardNum: String = ""

    /**
     * Starts at 0, which means no mode has been picked yet. The mode click listeners set it to one
     * of the companion constants, and the ticker, the lifecycle hooks and the USB retry all branch
     * on it.
     */
    private var progressType = 0

    private val presenter by lazy {
        LoginPresenter(this)
    }

    /**
     * The reader is set up before the listeners, because the card button's detectCard relies on
     * usbDeviceLib or the serial flag already existing.
     */
    override fun init(savedInstanceState: Bundle?) {
        getTitleView().showOrHideLogin(false)
        getTitleView().showOrHideSignout(false)

        initCardReader()

        // 设置人脸框颜色等
        faces_view.setDrawConfig(Color.GREEN, 2, true)

        // Fixes the preview surface to 640x480 and registers this activity for surface callbacks,
        // so the preview restarts when the surface is created.
        surfaceHolder.setFixedSize(SRC_FRAME_WIDTH, SRC_FRAME_HEIGHT) // 预览帧大小
        surfaceHolder.addCallback(this) // 监听预览流状态
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        showLoginByFlag()

        setListener()

        // Event registration happens inside initHikSDK and has to come before any detection result
        // is posted. onDestroy undoes it.
        initHikSDK()
        setupProgress()
    }

    override fun onResume() {
        super.onResume()
        // The preview is reopened only when face mode is the current mode. In card or password
        // mode the camera stays stopped.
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
        // Drops any queued USB retry so that readOurCard cannot run on a destroyed activity.
        cardRetryHandler.removeCallbacksAndMessages(null)
        releaseCardReader()
        EventBus.getDefault().unregister(this)
        progressDisposable?.dispose()
    }


    override fun getTitleView(): TitleView {
        return findViewById(R.id.title_view)
    }

    /**
     * initSmartDev is called only when the manager has no initDevInfo yet, so a manager that is
     * already set up is not set up twice. smartDevStart is called on every init, and the callback
     * only logs its result.
     */
    private fun initHikSDK() {
        EventBus.getDefault().register(this)

        // 初始化智能设备管理器并做注册
        val smartDevMgr = SmartDevMgr.getInstances(this@LoginHikActivity)
        if (null == smartDevMgr.initDevInfo) {
            // 初始化 SmartDevMgr
            val ret = smartDevMgr.initSmartDev(DevInfo())
            SyslogUtil.logI("Init smart device manager result: $ret")
            SyslogUtil.logI("Init smart device manager device type: ${smartDevMgr.initDevInfo?.devType}")
            Log.i(TAG, "Init smart device manager result: $ret")
            Log.i(TAG, "Init smart device manager device type: ${smartDevMgr.initDevInfo?.devType}")
        }
        // 启动设备
        smartDevMgr.smartDevStart({
            SyslogUtil.logI("Start smart device result: $it")
            Log.i(TAG, "Start smart device result: $it")
        }, 2)
    }

    private fun showLoginByFlag() {
        // The when compares the flag for exact equality. The combined RF|FACE_ID value shows both
        // groups and keeps the inflated margins, and any value not listed leaves the layout
        // untouched.
        val flag = PreferenceManager.getInstance().peripherals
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
                // Each button's params are copied with leftMargin set to 0 and then assigned back.
                // Without the reassignment the view would keep its old margin.
                var params = LinearLayout.LayoutParams(login_to_card.layoutParams)
                params.leftMargin = 0
                login_to_card.layoutParams = params
                params = LinearLayout.LayoutParams(login_face_by_card.layoutParams)
                params.leftMargin = 0
                login_face_by_card.layoutParams = params
                params = LinearLayout.LayoutParams(login_face_by_pwd.layoutParams)
                params.leftMargin = 0
                login_face_by_pwd.layoutParams = params
                params = LinearLayout.LayoutParams(login_by_pwd.layoutParams)
                params.leftMargin = 0
                login_by_pwd.layoutParams = params
            }
            PeripheralFlag.FACE_ID -> {
                login_to_card.visibility = View.GONE
                login_face_by_card.visibility = View.GONE
                ll_login_facce.visibility = View.VISIBLE
                ll_login_facce02.visibility = View.VISIBLE
                var params = LinearLayout.LayoutParams(ll_login_facce.layoutParams)
                params.leftMargin = 0
                ll_login_facce.layoutParams = params
                params = LinearLayout.LayoutParams(ll_login_facce02.layoutParams)
                params.leftMargin = 0
                ll_login_facce02.layoutParams = params
                params = LinearLayout.LayoutParams(login_face_by_pwd.layoutParams)
                params.leftMargin = 0
                login_face_by_pwd.layoutParams = params
                params = LinearLayout.LayoutParams(login_by_pwd.layoutParams)
                params.leftMargin = 0
                login_by_pwd.layoutParams = params
            }
            PeripheralFlag.RF or PeripheralFlag.FACE_ID -> {
                login_to_card.visibility = View.VISIBLE
                login_face_by_card.visibility = View.VISIBLE
                ll_login_facce.visibility = View.VISIBLE
                ll_login_facce02.visibility = View.VISIBLE
            }
        }
    }

    private fun setListener() {
        // The input is trimmed first. An empty user name is reported before the password is
        // checked, and presenter.login runs only when both fields are non-empty.
        btn_login.setOnClickListener {
            SyslogUtil.logI("点击了「登录」按钮")
            val userName = username.text.toString().trim();
            val pwd = password.text.toString().trim()
            when {
                userName.isEmpty() -> ToastyUtil.showError("用户名不能为空")
                pwd.isEmpty() -> ToastyUtil.showError("密码不能为空")
                else -> presenter.login(userName, pwd)
            }
        }

        back.setOnClickListener {
            SyslogUtil.logI("点击了「返回」按钮")
            finish()
        }

        // Card mode stops the camera and sets progressType before calling detectCard. The USB
        // retry in readOurCardFail only polls again while the mode is still CARD_PROGRESS_TYPE.
        val toCardClickListener: View.OnClickListener = View.OnClickListener {
            SyslogUtil.logI("点击了「一卡通登录」按钮")
            releaseCamera()
            progressType = CARD_PROGRESS_TYPE
            layout_to_password.visibility = View.GONE
            ll_face_login.visibility = View.GONE
            layout_card.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            class_name_card.text = PreferenceManager.getInstance().className
            school_card.text = PreferenceManager.getInstance().schoolName
            detectCard()
        }
        login_face_by_card.setOnClickListener(toCardClickListener)
        login_to_card.setOnClickListener(toCardClickListener)

        // Password mode does not call detectCard. Because progressType changes here, any USB retry
        // that is already queued does nothing when it fires.
        val toPwdClickListener: View.OnClickListener = View.OnClickListener {
            releaseCamera()
            layout_card.visibility = View.GONE
            ll_face_login.visibility = View.GONE
            layout_to_password.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            progressType = PWD_PROGRESS_TYPE
        }
        login_face_by_pwd.setOnClickListener(toPwdClickListener)
        login_to_account.setOnClickListener(toPwdClickListener)

        // Face mode hides the shared back button, since the face layout has its own
        // login_face_back. openCamera restarts the preview and detection.
        val toFaceClickListener: View.OnClickListener = View.OnClickListener {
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
     * 点击空白位置 隐藏软键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // On ACTION_DOWN the soft keyboard is hidden from whichever view holds focus. Both paths
        // return the superclass result, so the touch is never consumed here.
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { view ->
                val token = view.windowToken
                if (null != token) {
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * After an error, a visible card layout is swapped for the password layout so the user can
     * type credentials instead.
     */
    override fun showError(error: String) {
        ToastyUtil.showError(error)
        if (layout_card.visibility == View.VISIBLE) {
            layout_card.visibility = View.GONE
            layout_to_password.visibility = View.VISIBLE
        }
    }

    /**
     * On success the notification sound plays, MainActivity starts with EXTRA_LOGIN_SUCCESS set to
     * true, and this activity finishes.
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


    /******** 海康人脸识别 start  */

    private val surfaceHolder: SurfaceHolder by lazy {
        // Lazy, so camera_view is resolved only after the layout has been inflated.
        camera_view.holder
    }

    /**
     * Timestamp of the last preview start or handled snapshot. onFaceSnap ignores snapshots that
     * arrive within 1000 ms of it.
     */
    private var preCaptureTs = 0L

    /**
     * Drives the dot animation. count % 3 gives 1 → ".", 2 → "..", 0 → "...".
     */
    private var count = 1

    /**
     * Set while a snapshot is being written and sent, so that overlapping snapshots are skipped.
     */
    private var inProgress: Boolean = false

    /**
     * Disposed in onDestroy, which stops the 100 ms ticker.
     */
    private var progressDisposable: Disposable? = null

    private val compressor: CompressHelper by lazy {
        // Shrinks the snapshot to at most 250x250 as a JPEG at quality 90, written into the app's
        // external pictures directory.
        CompressHelper.Builder(this)
            .setMaxHeight(250f)
            .setMaxWidth(250f)
            .setQuality(90)
            .setFileName("compress")
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES).absolutePath)
            .build()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        Log.i(TAG, "surface destroyed")
        // Stops the preview when the surface goes away, so the manager does not keep drawing into
        // it.
        SmartDevMgr.getInstances(this).stopPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        Log.i(TAG, "surface created")
        // Runs whenever the surface is created, whatever the current value of progressType.
        openCamera()
    }

    /**
     * 打开预览
     */
    private fun openCamera() {
        // Stopping first means a repeated call restarts from a stopped state, because onResume,
        // surfaceCreated and the face button can all call this.
        releaseCamera()
        var errorCode = SmartDevMgr.getInstances(this@LoginHikActivity).startPreview(camera_view)
        if (errorCode != 0) {
            val errorMsg = "预览错误：error = $errorCode"
            ToastyUtil.showError(errorMsg)
            Log.e(TAG, errorMsg)
            SyslogUtil.logE(errorMsg)
        }else {
            // Detection starts only when startPreview returns 0, and every non-zero code is shown
            // to the user and logged.
            startFaceDetection()
        }
        // Set even when the preview fails, so the first snapshot has to wait at least 1 s after
        // the preview opened.
        preCaptureTs = System.currentTimeMillis()
    }

    private fun startFaceDetection(){
        // 开始人脸检测
        val errorCode = SmartDevMgr.getInstances(this@LoginHikActivity).startDetect()
        if (errorCode != 0) {
            val errorMsg = "人脸检测失败：err = $errorCode"
            ToastyUtil.showError(errorMsg)
            Log.e(TAG, errorMsg)
            SyslogUtil.logE(errorMsg)
        }
    }

    private fun captureFace(){
        // A non-zero return is treated as failure. A successful capture later arrives through
        // onEvent with dataType 2.
        val errorCode = SmartDevMgr.getInstances(this@LoginHikActivity).startCapture(1)
        if (errorCode != 0) {
            val errorMsg = "人脸抓拍失败：err = $errorCode"
            ToastyUtil.showError(errorMsg)
            Log.e(TAG, errorMsg)
            SyslogUtil.logE(errorMsg)
        }
    }

    /**
     * 关闭预览
     */
    private fun releaseCamera() {
        // Stops both the preview and the face task, so no more detection or capture events follow.
        SmartDevMgr.getInstances(this@LoginHikActivity).stopPreview()
        SmartDevMgr.getInstances(this).stopFaceTask()
    }

    /**
     * Delivered on the main thread, so the views can be touched directly. Data types other than 1
     * and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: DevSmartDataEvent) {
        Log.i(TAG, "Receive DevSmartDataEvent, data type = ${messageEvent.dataType}")
        SyslogUtil.logI("Receive DevSmartDataEvent, data type = ${messageEvent.dataType}")
        // 1：人脸检测结果，2：人脸抓拍结果
        when (messageEvent.dataType) {
            1 -> onFaceDetected()

            2 -> onFaceSnap()
        }
    }

    // 人脸检测回调：绘制人脸框，检测到人脸后发起抓拍
    private fun onFaceDetected() {
        // Each entry's face rectangles are drawn on faces_view. Any non-empty list of locations
        // triggers a capture, so detection leads to a snapshot, which leads to a login.
        val smartDevMgr = SmartDevMgr.getInstances(this@LoginHikActivity)
        val faceLocationDatas = smartDevMgr.faceLocationDatas
        faceLocationDatas?.let {
            for (data in it) {
                SyslogUtil.logI("人脸检测结果：${data?.faceRectFS?.size}个人脸.")
                Log.i(TAG, "人脸检测结果：${data?.faceRectFS?.size}个人脸.")
                data?.faceRectFS?.let { faces_view.setFaceRectFs(it) }
                faces_view.setFaceRectFs(data?.faceRectFS)
            }

            if (it.isNotEmpty()) {
                captureFace()
            }
        }
    }

    // 抓拍回调：将第一张抓拍图片压缩后用于人脸登录
    private fun onFaceSnap() {
        // Every snapshot is logged, but only the first one is used for login.
        val smartDevMgr = SmartDevMgr.getInstances(this@LoginHikActivity)
        val faceCaptureDatas = smartDevMgr.faceCaptureDatas
        faceCaptureDatas?.let {
            for (data in it) {
                SyslogUtil.logI("人脸抓拍结果：宽*高（${data.width} * ${data.height}）")
                Log.i(TAG, "人脸抓拍结果：宽*高（${data.width} * ${data.height}）")
            }
            val data = it.firstOrNull()
            data?.let {
                val currTs = System.currentTimeMillis()
                // Worked example: the preview opens at 5000 ms, so a snapshot at 5400 ms is
                // skipped because only 400 ms have passed, while one at 6200 ms is handled and
                // moves preCaptureTs to 6200.
                if (currTs - preCaptureTs > 1000 && !inProgress) {
                    inProgress = true
                    // The same temp.jpg is overwritten for each snapshot.
                    val cacheFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg")
                    try {
                        // The bitmap is encoded as a JPEG at quality 90 in memory and written to
                        // temp.jpg. The compressor then makes a smaller copy, which is sent with
                        // the flag false.
                        ByteArrayOutputStream().use { outputStream ->
                            data.bmpPic?.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                            FileOutputStream(cacheFile).use {
                                it.write(outputStream.toByteArray())
                                presenter.login(compressor.compressToFile(cacheFile), false)
                                preCaptureTs = currTs
                                inProgress = false
                            }
                        }
                    } catch (e: Exception) {
                        // On any failure the timestamp and the guard are reset, so the next
                        // snapshot at least 1 s later can try again.
                        preCaptureTs = currTs
                        inProgress = false
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /******** 海康人脸识别 end  */

    /******** 读卡器 start  */

    private var usbDeviceLib: HdosUsbDeviceLib? = null

    /**
     * Set by initSerialPort and cleared by closeSerialPort. detectCard shows an error for serial
     * readers while it is false.
     */
    private var isSerialInit = false

    /**
     * Callback for the T_U5 reader; it moves onto the UI thread before touching fields or showing
     * toasts. The text after the first ':' is read as a decimal long and turned into upper-case
     * hex padded to 8, so "x:305419896" becomes "D5D612345678". Text without a ':' or with a
     * non-numeric second part does not log in.
     */
    private val hkCardReader by lazy {
        object : SwingCardCallback.Stub() {
            override fun getInfo(str: String?) {
                runOnUiThread {
                    val strings = str?.split(":")
                    if (strings != null && strings.size > 1) {
                        try {
                            val temp = addZeroForNum(java.lang.Long.toHexString(strings[1].toLong()).toUpperCase(), 8)
                            cardNum = "D5D6$temp"
                            SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                            Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                            ToastyUtil.showInfo(cardNum)
                            presenter.login(cardNum)
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun initSerialPort() {
        // The instance is obtained and the flag is set. Card data then arrives through callBack.
        SerialPortUtil.getInstance(this)
        isSerialInit = true
    }

    private fun closeSerialPort() {
        // Removing this activity as a listener stops callBack from firing after the screen is
        // destroyed.
        SerialPortUtil.removeListener(this)
        isSerialInit = false
    }

    // Serial card reads, as in LoginActivity.
    override fun callBack(data: String) {
        // Serial data is used as it is, with no hex conversion, and only padded. "1A2B" becomes
        // "D5D600001A2B", and empty data is ignored.
        runOnUiThread {
            if (data.isNotEmpty()) {
                cardNum = "D5D6" + addZeroForNum(data, 8)
                SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                ToastyUtil.showInfo(cardNum)
                presenter.login(cardNum)
            }
        }
    }

    private fun setupProgress() {
        // Ticks every 100 ms on the main thread. In card mode the bar grows by 4 per tick and
        // wraps at 100, so one cycle is 25 ticks, about 2.5 s. Password mode and mode 0 do
        // nothing.
        progressDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (progressType) {
                    CARD_PROGRESS_TYPE -> {
                        if (pro_card.progress >= 100) {
                            pro_card.progress = 0
                        }
                        pro_card.incrementProgressBy(4)
                        when (count % 3) {
                            0 -> login_ing.text = "登陆中..."
                            1 -> login_ing.text = "登陆中."
                            2 -> login_ing.text = "登陆中.."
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


    /** 播放系统的提示音  */
    private fun playRingtone() {
        // Plays the default notification sound once, through the application context.
        val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val rt = RingtoneManager.getRingtone(applicationContext, notificationUri)
        rt.play()
    }

    private fun initCardReader() {
        // T_U1 listens to keystrokes in et_ic_content. T_U2 only creates the USB library here and
        // opens it in detectCard. T_U4 and T_U5 need no setup here, the serial types open the
        // port, and any other type shows an error with the type in the message.
        val type = PreferenceManager.getInstance().cReaderType
        when (type){
            CReaderType.T_U1 -> initSimulationICReader()
            CReaderType.T_U2 -> usbDeviceLib = HdosUsbDeviceLib(this@LoginHikActivity)
            CReaderType.T_U4 -> return
            CReaderType.T_U5 -> return
            CReaderType.T_S1,CReaderType.T_S4 -> initSerialPort()
            else -> {
                ToastyUtil.showError(resources.getString(R.string.card_not_support, type))
                SyslogUtil.logE(resources.getString(R.string.card_not_support, type))
                Log.e(TAG, resources.getString(R.string.card_not_support, type))
            }
        }

    }

    private fun releaseCardReader(){
        // Releases what initCardReader or detectCard set up for the same type. For T_U5 that is
        // the callback registered in detectCard.
        val type = PreferenceManager.getInstance().cReaderType
        when (type){
            CReaderType.T_U1 -> et_ic_content.setOnKeyListener(null)
            CReaderType.T_U2 -> usbDeviceLib?.closeDevice()
            CReaderType.T_U4 -> return
            CReaderType.T_U5 -> InfoUtilApi.unregisterSwingCard(hkCardReader)
            CReaderType.T_S1,CReaderType.T_S4  -> closeSerialPort()
        }
    }

    private fun detectCard(){
        // Starts a read for the configured type. Serial readers start nothing here: they only
        // report an error when the port was never set up, and otherwise data arrives through
        // callBack.
        val type = PreferenceManager.getInstance().cReaderType
        when (type){
            CReaderType.T_U1 -> handleICRead()
            CReaderType.T_U2 -> {
                // A null library counts as a failed open, which shows the error in red in
                // login_ing.
                val openResult = usbDeviceLib?.openDevice() ?: false
                if (openResult){
                    usbDeviceLib?.demoBeepOn()
                    SyslogUtil.logI("尝试开始读卡！")
                    Log.d(TAG, "尝试开始读卡！")
                    readOurCard()
                } else {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                    login_ing.text = resources.getString(R.string.open_device_error)
                    login_ing.setTextColor(Color.RED)
                }
            }
            CReaderType.T_U4 -> return
            CReaderType.T_U5 -> {
                try {
                    // Registers the callback. Any exception is shown as an open-device error, and
                    // no retry follows.
                    InfoUtilApi.swingCard(hkCardReader)
                }catch (e: Exception) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                }
            }
            CReaderType.T_S1,CReaderType.T_S4  -> {
                if (!isSerialInit) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                    login_ing.text = resources.getString(R.string.open_device_error)
                    login_ing.setTextColor(Color.RED)
                }
            }
        }
    }

    /**
     * Polls the USB reader. Each failed step ends in readOurCardFail, which calls this again after
     * 1 s while card mode is shown, until a card answers. openCardNow stays true while polling.
     */
    private fun readOurCard(){
        // Three reader calls run in order: Type A, request and anticollision. Any non-zero result
        // schedules a retry and stops this attempt.
        openCardNow = true
        cardNum = ""
        var result: Int
        val uidBytes = ByteArray(8)//UID
        // When the library is null the method returns without scheduling a retry, so polling
        // stops.
        val reader = usbDeviceLib ?: return

        // TypeA寻卡
        result = reader.PICC_Reader_SetTypeA()
        if (result != 0) {
            // 稍后重试
            readOurCardFail()
            return
        }

        // 请求卡片
        result = reader.PICC_Reader_Request()
        if (result != 0) {
            // 没有卡
            readOurCardFail()
            return
        }

        // 防碰撞，读取卡片UID
        result = reader.PICC_Reader_anticoll(uidBytes)
        if (result != 0) {
            readOurCardFail()
            Log.e(TAG, "读卡失败！")
            return
        }

        openCardNow = false
        reader.demoBeepOn()

        // The UID bytes become a String, and its characters are reversed two at a time: "12345678"
        // becomes "78563412". For an odd length nothing is appended, so the padded result is eight
        // zeros.
        val sb = StringBuilder()
        val uuidStr = String(uidBytes)
        var i = uuidStr.length
        if (i % 2 == 0) {
            while (i >= 2) {
                sb.append(uuidStr.substring(i - 2, i))
                i -= 2
            }
        }

        val temp = addZeroForNum(sb.toString(), 8)
        cardNum = "D5D6$temp"
        SyslogUtil.logI("读卡成功！卡号为：$cardNum")
        Log.e(TAG, "读卡成功！卡号为：$cardNum")
        ToastyUtil.showInfo(cardNum)
        // Only a successful read reaches this point, and it logs in with the number built above.
        // Failed attempts have already returned and rescheduled.
        presenter.login(cardNum)
    }

    /**
     * Created with the activity on the main looper; onDestroy removes a pending retry.
     */
    private val cardRetryHandler = Handler()

    private fun readOurCardFail(){
        // Clearing first keeps at most one retry queued. The check inside the delayed block means
        // polling stops once another mode is picked.
        cardRetryHandler.removeCallbacksAndMessages(null)
        cardRetryHandler.postDelayed({ if (progressType == CARD_PROGRESS_TYPE) readOurCard() }, 1000)
    }

    /**
     * Pads on the left with '0' and never cuts a longer string: ("1A", 8) gives "0000001A", and a
     * 10-character input is returned unchanged.
     */
    internal fun addZeroForNum(str: String, strLength: Int): String {
        val strLen = str.length
        if (strLen < strLength) {
            return "0".repeat(strLength - strLen) + str
        }
        return str
    }

    private val cardBuilder by lazy {
        // Gathers digit keystrokes from the wedge reader until a key that is not a digit ends the
        // number.
        StringBuilder()
    }

    /**
     * 初始化模拟IC卡读卡器
     */
    private fun initSimulationICReader() {
        // Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9 and become the digits '0' to '9'. Any other
        // key on release, such as Enter, ends the number, which is read as a decimal long and
        // turned into hex, so "305419896" becomes "D5D612345678". Returning false lets the field
        // handle the key as well.
        et_ic_content.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (7 <= keyCode && 16 >= keyCode) {
                    cardBuilder.append((keyCode - 7 + '0'.toInt()).toChar())
                } else {
                    val ic = cardBuilder.toString()
                    // A stray key with no digits collected is ignored, and the builder is left
                    // empty.
                    if (ic.isEmpty()) return@setOnKeyListener false
                    cardBuilder.clear()
                    SyslogUtil.logI("尝试开始读IC卡！")
                    Log.e(TAG, "尝试开始读IC卡！")
                    val temp = addZeroForNum(java.lang.Long.toHexString(ic.toLong()).toUpperCase(), 8)
                    cardNum = "D5D6$temp"
                    SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                    Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                    ToastyUtil.showInfo(cardNum)
                    presenter.login(cardNum)

                    // The field is cleared and refocused so that the next card's keystrokes land
                    // here again.
                    et_ic_content.setText("")
                    et_ic_content.invalidate()
                    et_ic_content.isFocusable = true
                    et_ic_content.isFocusableInTouchMode = true
                    et_ic_content.requestFocus()
                }
            }
            false
        }
    }

    private fun handleICRead() {
        Log.i(TAG, "handleICRead start")
        cardNum = ""
        // TYPE_NULL keeps the soft keyboard from opening, while the focus still sends the reader's
        // key events to this field.
        et_ic_content.inputType = InputType.TYPE_NULL
        et_ic_content.setText("")
        et_ic_content.isFocusable = true
        et_ic_content.isFocusableInTouchMode = true
        et_ic_content.requestFocus()
    }

    /******** 读卡器 end  */

    companion object {
        private const val TAG = "LoginHikActivity" // 日志标签
        private const val SRC_FRAME_WIDTH = 640 // 预览帧宽
        private const val SRC_FRAME_HEIGHT = 480 // 预览帧高
        const val EXTRA_LOGIN_SUCCESS = "extra_login_success"

        /**
         * Values for progressType. 0 is not listed and stands for the state before any mode is
         * chosen.
         */
        private const val CARD_PROGRESS_TYPE = 1
        private const val FACE_PROGRESS_TYPE = 2
        private const val PWD_PROGRESS_TYPE = 3
    }
}
