/*
 * Shows a home screen that switches between an idle view, a scrolling notice, a paged grid of
 * message previews, or notice and messages together, and turns card reads into user lookups.
 * HugeScreenPresenter pushes notice and message changes through the View callbacks; each one
 * updates the adapter or the notice and then calls updateView, which picks a UIStyle and rebuilds
 * the layout only when that style changes. The stored reader type selects how card numbers arrive:
 * a key-input field, a polled USB reader, a serial-port listener, or a SwingCardCallback
 * registration. Each of these builds a "D5D6"-prefixed hex number and calls presenter.searchUser,
 * and the result comes back through foundUser as a tip dialog. RxJava timers for page flipping,
 * notice scrolling and dialog dismissal, plus a Handler poll loop, run alongside the activity and
 * are stopped in onDestroy.
 */
package com.welnoto.classcard.ui.huge.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gcssloop.widget.PagerConfig
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.solravan.usbdevice.HdosUsbDeviceLib
import com.hikvision.dmb.SwingCardCallback
import com.hikvision.dmb.util.InfoUtilApi
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.model.HugeMsgInfo
import com.welnoto.classcard.model.HugeNotice
import com.welnoto.classcard.serialport.SerialPortListener
import com.welnoto.classcard.serialport.SerialPortUtil
import com.welnoto.classcard.ui.huge.msg.HugeMessageActivity
import com.welnoto.classcard.util.SyslogUtil
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_huge_screen.*

import net.caldara.isus.CReaderType
import net.caldara.isus.ISUS
import net.caldara.isus.command.CommandParser
import net.caldara.isus.log.Syslog
import net.caldara.isus.preference.PreferenceManager

import org.jetbrains.anko.startActivity

/**
 * Also listens to the serial port for card data and to the pager layout manager for page count and
 * selection, which keep the page indicator in step.
 */
class HugeScreenActivity : ActivityBase(), HugeScreenContact.View, SerialPortListener,
    PagerGridLayoutManager.PageListener {

    companion object {
        val TAG = HugeScreenActivity::class.java.simpleName

        /**
         * The single-column grid has 8 rows and is used only in MIX, where it sits beside the
         * notice.
         */
        private const val ROWS_SINGLE = 8
        private const val COLUMNS_SINGLE = 1

        /**
         * ROWS_MULTI sets the row count for every non-MIX grid, and it is also the threshold in
         * updateView: more than 9 messages switches to the 3-column MSG_MULTI layout.
         */
        private const val ROWS_MULTI = 9
        private const val COLUMNS_MULTI = 3
    }


    val presenter by lazy {
        HugeScreenPresenter(this)
    }

    private val adapter: HugeMsgPreviewAdapter by lazy {
        HugeMsgPreviewAdapter(this)
    }

    /**
     * IDLE means no notice and no messages; NOTICE means a notice only; MIX means a notice plus
     * messages; MSG_SINGLE and MSG_MULTI mean messages only, with 9 or fewer and more than 9
     * messages respectively.
     */
    enum class UIStyle { IDLE, MIX, MSG_MULTI, MSG_SINGLE, NOTICE }


    /**
     * A null notice selects one of the message-only or idle styles in updateView.
     */
    private var notice: HugeNotice? = null

    /**
     * Holds the style last applied, so updateView can tell whether the visibility and layout
     * manager need rebuilding.
     */
    private var currentStyle: UIStyle = UIStyle.IDLE

    /**
     * Holds the notice auto-scroll ticker; it is replaced when the notice text changes and
     * disposed when the notice goes away or the activity is destroyed.
     */
    private var disposable: Disposable? = null

    /**
     * Receives broadcasts with the command action and only logs the content of those whose "type"
     * extra is "billboard_notify"; a missing "args" bundle ends handling early.
     */
    private val isusReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Log.e(TAG, "onReceive: 收到了广播")
                if (intent?.action == "net.caldara.isus.command") {
                    val args: Bundle = intent.getBundleExtra("args") ?: return
                    when (args.getString("type") ?: "") {
                        "billboard_notify" -> {
                            SyslogUtil.logI("班牌收到了推送广播，content:${args.getString("content") ?: ""}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters here: the RecyclerView must have an adapter and layout manager before
     * updateView swaps managers, and initCardReader must create the USB library or mark the serial
     * port before detectCard uses them.
     */
    override fun init(savedInstanceState: Bundle?) {
        startISUS()
        initRecyclerView()
        updateView()
        presenter.launchJob()

        initCardReader()
        detectCard()

        // Every 5 s tries to flip the message preview page; the subscription is handed to
        // addDisposable.
        addDisposable(Observable.interval(0, 5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                switchMsgPreviewPage()
            })

    }

    /**
     * Stops the push receiver and the card reader, clears pending USB poll retries from cardTimer,
     * and disposes the notice scroll and dialog timers.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopISUS()
        releaseCardReader()
        cardTimer.removeCallbacksAndMessages(null)
        disposable?.dispose()
        dialogDisposable?.dispose()
    }


    override fun updateNotice(notice: HugeNotice?) {
        this.notice = notice

        updateView()
    }

    override fun setMsg(msgList: List<HugeMsgInfo>) {
        adapter.setData(msgList)
        updateView()
    }

    override fun addMsg(msgList: List<HugeMsgInfo>) {
        adapter.addData(msgList)
        updateView()
    }

    override fun deleteMsg(msgList: List<HugeMsgInfo>) {
        adapter.removeData(msgList)
        updateView()
    }

    /**
     * Looks up the swiped user's uid among the previewed messages; a match shows the "audio not
     * supported" tip and opens HugeMessageActivity with that user's details after the tip closes,
     * and no match shows the "no message" tip.
     */
    override fun foundUser(uid: Long) {
        adapter.data.firstOrNull { it.uid == uid }?.let { info ->
            showTipDialog(true) {
                startActivity<HugeMessageActivity>(
                    "extra_title" to getString(R.string.huge_screen_msg_name, info.name),
                    "extra_class" to getString(
                        R.string.huge_screen_msg_class_format,
                        info.title,
                        info.nj,
                        info.bj
                    ),
                    "extra_avatar" to info.avatar,
                    "extra_uid" to info.uid
                )
            }

        } ?: kotlin.run {
            showTipDialog(false)
        }
    }

    override fun showError(error: String) {
        Syslog.logE(error)
        Log.e(TAG, error)
        ToastyUtil.showError(error)
    }


    override fun setPresenter(presenter: HugeScreenContact.Presenter) = Unit

    override fun getRequestListener() = null

    override fun getLayoutID() = R.layout.activity_huge_screen

    override fun getTitleView() = null

    /**
     * The snap helper makes scrolling stop on whole pages; the layout manager installed here is
     * replaced by updateView whenever the style changes.
     */
    private fun initRecyclerView() {
        msgRv.layoutManager = genLayoutManager()

        PagerGridSnapHelper().attachToRecyclerView(msgRv)
        PagerConfig.setShowLog(false)
        msgRv.adapter = adapter
    }

    /**
     * Rows and columns follow the current style: MIX gives 8×1, MSG_MULTI gives 9×3, and every
     * other style gives 9×1.
     */
    private fun genLayoutManager(): RecyclerView.LayoutManager {
        val rows: Int = if (currentStyle == UIStyle.MIX) ROWS_SINGLE else ROWS_MULTI
        val columns: Int = if (currentStyle == UIStyle.MSG_MULTI) COLUMNS_MULTI else COLUMNS_SINGLE
        return PagerGridLayoutManager(
            rows, columns,
            1, 0
        ).apply {
            this.setPageListener(this@HugeScreenActivity)
        }

    }

    /**
     * Only MSG_MULTI and MIX pages automatically. With 3 pages, pages 0 and 1 advance to the next
     * page, and page 2 (the last) scrolls back to page 0; with fewer than 2 pages nothing happens.
     */
    private fun switchMsgPreviewPage() {
        if (currentStyle in listOf(UIStyle.MSG_MULTI, UIStyle.MIX)) {
            if (indicator.pageCount < 2) {
                return
            }
            // Both casts depend on genLayoutManager always installing a PagerGridLayoutManager.
            if (indicator.currentPage < indicator.pageCount - 1) {
                (msgRv.layoutManager as PagerGridLayoutManager).smoothNextPage()
            } else {
                (msgRv.layoutManager as PagerGridLayoutManager).smoothScrollToPage(0)
            }
        }
    }

    /**
     * Chooses the style from the notice and the message count, then applies visibility and the
     * layout manager only when the style differs from the previous one. With no notice, 0 messages
     * give IDLE, 10 give MSG_MULTI and 9 give MSG_SINGLE. With a notice, 0 messages give NOTICE
     * and any other count gives MIX.
     */
    private fun updateView() {
        var needUpdate = true
        notice?.let { notice ->
            noticeTitleTv.text = notice.title
            // The comparison must run before the new content is assigned below, so the scroll
            // ticker restarts only when the text actually changes; re-sending the same notice
            // keeps the current scroll position.
            if (noticeContentTv.text.toString() != notice.content) {
                disposable?.dispose()
                // Every 500 ms scrolls the notice down by 10 px, and jumps back to the top once it
                // can no longer scroll down.
                disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (noticeContentTv.canScrollVertically(1)) {
                            noticeContentTv.scrollBy(0, 10)
                        } else {
                            noticeContentTv.scrollTo(0, 0)
                        }
                    }
            }

            noticeContentTv.text = notice.content

            noticeContentTv.movementMethod = ScrollingMovementMethod.getInstance()
            // startTime is in seconds, so it is multiplied by 1000 to give milliseconds before
            // formatting.
            noticeTimeTv.text =
                getString(R.string.huge_screen_notice_time, TimeUtil.toDate(notice.startTime * 1000))

            if (adapter.data.isEmpty()) {
                needUpdate = currentStyle != UIStyle.NOTICE
                currentStyle = UIStyle.NOTICE
            } else {
                needUpdate = currentStyle != UIStyle.MIX
                currentStyle = UIStyle.MIX
            }
        }

        // Runs only when there is no notice, so it cannot overwrite the style chosen above; it
        // also stops any notice scroll ticker still running.
        notice ?: kotlin.run {
            disposable?.dispose()
            if (adapter.data.isEmpty()) {
                needUpdate = currentStyle != UIStyle.IDLE
                currentStyle = UIStyle.IDLE
            } else if (adapter.data.size > ROWS_MULTI) {
                needUpdate = currentStyle != UIStyle.MSG_MULTI
                currentStyle = UIStyle.MSG_MULTI
            } else {
                needUpdate = currentStyle != UIStyle.MSG_SINGLE
                currentStyle = UIStyle.MSG_SINGLE
            }
        }

        if (needUpdate) {
            when (currentStyle) {
                UIStyle.IDLE -> {
                    idleView.visibility = View.VISIBLE
                    contentView.visibility = View.GONE
                }
                UIStyle.NOTICE -> {
                    idleView.visibility = View.GONE
                    contentView.visibility = View.VISIBLE

                    msgLayout.visibility = View.GONE
                    noticeView.visibility = View.VISIBLE
                }
                UIStyle.MIX -> {
                    idleView.visibility = View.GONE
                    contentView.visibility = View.VISIBLE

                    msgLayout.visibility = View.VISIBLE
                    // In MIX the message column wraps its content so that the notice stays visible
                    // beside it.
                    msgLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    noticeView.visibility = View.VISIBLE
                    timeView.visibility = View.VISIBLE
                    msgView.visibility = View.VISIBLE
                    // Replacing the layout manager applies the row and column counts of the new
                    // style.
                    msgRv.layoutManager = genLayoutManager()
                }
                else -> {
                    // Covers both MSG_SINGLE and MSG_MULTI: the messages take the full width and
                    // the notice and time panels are hidden.
                    idleView.visibility = View.GONE
                    contentView.visibility = View.VISIBLE

                    msgLayout.visibility = View.VISIBLE
                    msgLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    noticeView.visibility = View.GONE
                    timeView.visibility = View.GONE

                    msgView.visibility = View.VISIBLE
                    msgRv.layoutManager = genLayoutManager()
                }

            }

        }
    }

    /**
     * Dismiss timer for the tip dialog currently shown.
     */
    private var dialogDisposable: Disposable? = null

    /**
     * The tip dialog currently shown, dismissed when a newer one replaces it.
     */
    private var tipDialog: Dialog? = null

    /**
     * hasMsg selects the title, text and icon: true gives the "audio not supported" set, and false
     * gives the "no message" set. onDismiss runs after the 3 s timer closes the dialog.
     */
    private fun showTipDialog(hasMsg: Boolean, onDismiss: () -> Unit = {}) {
        val dialog = Dialog(this, R.style.DialogNoBg)
            .apply {
                // Outside touches would close the dialog without running onDismiss, so only the 3
                // s timer or a newer tip closes it.
                setCanceledOnTouchOutside(false)
                // The dialog is shown before its window is sized and filled.
                show()
            }
        // If the dialog has no window, no content is set and no dismiss timer is started.
        dialog.window
            ?.let { window ->

                window.attributes = window.attributes.apply {
                    // Fixes the width from the x280 dimension and lets the height follow the
                    // content.
                    width = resources.getDimension(R.dimen.x280).toInt()
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                window.setGravity(Gravity.CENTER)
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_huge_screen_tip, null, false)
                    .apply {
                        window.setContentView(this)
                    }

                view.findViewById<TextView>(R.id.titleTv).text = getString(
                    if (hasMsg) {
                        R.string.huge_screen_dialog_audio_not_support_title
                    } else {
                        R.string.huge_screen_dialog_no_msg_title
                    }
                )

                view.findViewById<TextView>(R.id.contentTv).text = getString(
                    if (hasMsg) {
                        R.string.huge_screen_dialog_audio_not_support_content
                    } else {
                        R.string.huge_screen_dialog_no_msg_content
                    }
                )

                view.findViewById<ImageView>(R.id.iconIv).setImageResource(
                    if (hasMsg) {
                        R.mipmap.huge_not_support_aduio
                    } else {
                        R.mipmap.huge_no_message
                    }
                )


                // Only the most recent tip and its timer are kept, and it dismisses after 3 s
                // before running onDismiss.
                dialogDisposable?.dispose()
                tipDialog?.dismiss()
                tipDialog = dialog
                dialogDisposable = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        dialog.dismiss()
                        onDismiss()
                    }
            }


    }

    /**
     * Keeps the indicator's page count current; switchMsgPreviewPage uses it to decide whether to
     * flip pages and when to wrap.
     */
    override fun onPageSizeChanged(pageSize: Int) {
        indicator.pageCount = pageSize
        Log.i(TAG, "总页数 = $pageSize")
        SyslogUtil.logI("留言预览总页数：${pageSize}")
    }

    /**
     * Records the selected page so the 5 s flipper knows when it has reached the last page.
     */
    override fun onPageSelect(pageIndex: Int) {
        indicator.currentPage = pageIndex
        Log.i(TAG, "选中页码 = $pageIndex")
        SyslogUtil.logI("留言预览当前页码：${pageIndex}")
    }


    private fun startISUS() {
        ISUS.instance.startService()
        SyslogUtil.logI("进入到应用主页面，启动统一推送框架ISUS！")

        // Passing CommandParser.PERMISSION as the broadcaster permission means only senders
        // holding that permission can reach isusReceiver.
        registerReceiver(isusReceiver, IntentFilter("net.caldara.isus.command"), CommandParser.PERMISSION, null)
    }

    /**
     * Must mirror startISUS, because unregistering a receiver that was never registered throws.
     */
    private fun stopISUS() {
        SyslogUtil.logI("退出应用，停止统一推送框架ISUS！")
        unregisterReceiver(isusReceiver)
        ISUS.instance.destroy()
    }

    // --------------------刷卡相关--------------------------

    private fun initCardReader() {
        // The stored reader type chooses the setup: T_U1 listens for keys on cardEt, T_U2 creates
        // the USB library, and T_S1 and T_S4 mark the serial port ready. T_U4 and T_U5 need
        // nothing here, and any other type reports that it is not supported.
        when (val cReaderType = PreferenceManager.getInstance().cReaderType) {

            CReaderType.T_U1 -> {
                initSimulationICReader()
            }
            CReaderType.T_U2 -> {
                usbDeviceLib = HdosUsbDeviceLib(this)
            }
            CReaderType.T_U4 -> {

            }
            CReaderType.T_S1, CReaderType.T_S4 -> {
                initSerialPort()
            }
            CReaderType.T_U5 -> {

            }
            else -> {
                ToastyUtil.showError(resources.getString(R.string.card_not_support, cReaderType))
                SyslogUtil.logE(resources.getString(R.string.card_not_support, cReaderType))
                Log.e(TAG, resources.getString(R.string.card_not_support, cReaderType).toString())
            }

        }
    }

    /**
     * Undoes whatever initCardReader and detectCard set up for the same reader type; T_U5
     * unregisters the callback that detectCard registered.
     */
    private fun releaseCardReader() {
        when (PreferenceManager.getInstance().cReaderType) {
            CReaderType.T_U1 -> {
                cardEt.setOnKeyListener(null)
            }
            CReaderType.T_U2 -> {
                usbDeviceLib?.closeDevice()
            }
            CReaderType.T_U4 -> {

            }
            CReaderType.T_S1, CReaderType.T_S4 -> {
                closeSerialPort()
            }
            CReaderType.T_U5 -> {
                InfoUtilApi.unregisterSwingCard(hkCardReader)
            }

        }

    }

    /**
     * Starts reading for the configured type. T_U1 focuses the hidden input field, T_U2 opens the
     * device and starts polling, serial types only report an error when the port was not marked
     * ready, and T_U5 registers hkCardReader.
     */
    private fun detectCard() {
        when (PreferenceManager.getInstance().cReaderType) {
            CReaderType.T_U1 -> {
                handleICRead()
            }
            CReaderType.T_U2 -> {
                if (usbDeviceLib?.openDevice() == true) {
                    usbDeviceLib?.demoBeepOn()
                    SyslogUtil.logI("尝试开始读卡！")
                    Log.d(TAG, "尝试开始读卡！")
                    readOurCard()
                } else {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                }

            }
            CReaderType.T_U4 -> {

            }
            CReaderType.T_S1, CReaderType.T_S4 -> {
                if (!isSerialInit) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                }
            }
            CReaderType.T_U5 -> {
                try {
                    InfoUtilApi.swingCard(hkCardReader)
                } catch (e: Exception) {
                    ToastyUtil.showError(resources.getString(R.string.open_device_error))
                    SyslogUtil.logE(resources.getString(R.string.open_device_error))
                    Log.e(TAG, resources.getString(R.string.open_device_error))
                }
            }
        }
    }

    /**
     * Created only for T_U2 in initCardReader; it stays null for every other reader type.
     */
    private var usbDeviceLib: HdosUsbDeviceLib? = null
    /**
     * Carries the 1 s retry loop of readOurCard; its callbacks are cleared in onDestroy.
     */
    private val cardTimer = Handler()
    private var openCardNow = false
    /**
     * Runs one poll: set type A, request, then anticollision into an 8-byte buffer. A non-zero
     * result at any step schedules another attempt.
     */
    private fun readOurCard() {
        openCardNow = true// 连续读卡状态 开始
        cardNum = ""// 获取的卡号为空
        val bytes = ByteArray(8)
        // 设置卡片类型,执行之后 则可以去寻卡
        usbDeviceLib?.let { usb ->
            var res = usb.PICC_Reader_SetTypeA()
            if (res != 0) {
                readOurCardFail()
            } else {
                res = usb.PICC_Reader_Request()
                if (res != 0) {
                    readOurCardFail()
                } else {
                    // 读取卡号
                    res = usb.PICC_Reader_anticoll(bytes)
                    if (res == 0) {
                        // Cleared only after a successful anticollision.
                        openCardNow = false // 连续读卡状态 结束
                        usb.demoBeepOn()
                        val sb = StringBuilder()
                        // 由于获取的bytes内容倒置 所有需要调整顺序
                        val tmp = String(bytes)

                        // The string is rebuilt two characters at a time from the end, so
                        // "A1B2C3D4" becomes "D4C3B2A1" and gives cardNum "D5D6D4C3B2A1". An
                        // odd-length string adds nothing to sb, so the number becomes
                        // "D5D600000000".
                        if (tmp.length % 2 == 0) {
                            var i = tmp.length
                            while (i >= 2) {
                                sb.append(tmp.substring(i - 2, i))
                                i -= 2
                            }
                        }
                        cardNum = "D5D6" + addZeroForNum(sb.toString(), 8)
                        SyslogUtil.logI("读卡成功！卡号为：$cardNum")
                        Log.e(TAG, "读卡成功！卡号为：$cardNum")
                        ToastyUtil.showInfo(cardNum)
                        presenter.searchUser(cardNum)
                        // Schedules the next poll, so the reader keeps polling after a successful
                        // read.
                        readOurCardFail()
                    } else {
                        readOurCardFail()

                        Log.e(TAG, "读卡失败！")
                    }
                }
            }
        }

    }


    /**
     * Each failed step retries the whole read after 1 s. Polling also continues after a
     * successful read, and stops when the activity is destroyed.
     */
    private fun readOurCardFail() {
        //可定义时间
        cardTimer.postDelayed({
            readOurCard()
        }, 1000)
    }

    // 16进制位宽处理
    fun addZeroForNum(str: String, strLength: Int): String {
        return if (str.length < strLength) "0".repeat(strLength - str.length) + str else str
    }


    /**
     * Collects the digits typed into cardEt until a non-digit key ends the card number.
     */
    private val cardBuilder: StringBuilder by lazy {
        StringBuilder()
    }


    /**
     * Each digit key release appends '0' to '9' (keycode offset plus 0x30). The first non-digit
     * key release converts the collected decimal to hex, so "305419896" becomes "12345678" and
     * cardNum becomes "D5D612345678". A non-digit key with nothing collected is ignored.
     */
    private fun initSimulationICReader() {
        cardEt.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent): Boolean {
                if (keyEvent.action == KeyEvent.ACTION_UP) {// 输入完毕
                    if (KeyEvent.KEYCODE_0 <= i && KeyEvent.KEYCODE_9 >= i) {
                        cardBuilder.append((i - KeyEvent.KEYCODE_0 + 0x30).toChar())// 输入字符串 归类存放
                    } else {// 非数字的字符 排除在外
                        val decimalCardId = cardBuilder.toString()
                        if (decimalCardId.isEmpty()) {
                            return false
                        } else {
                            cardBuilder.clear()
                        }

                        // 转化ic卡十六进制
                        SyslogUtil.logI("尝试开始读IC卡！")
                        Log.e(TAG, "尝试开始读IC卡！")
                        val cardId = java.lang.Long.parseLong(decimalCardId)
                        val hex = java.lang.Long.toHexString(cardId)
                        cardNum = "D5D6" + addZeroForNum(hex.toUpperCase(), 8)
                        SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                        Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                        ToastyUtil.showInfo(cardNum)
                        presenter.searchUser(cardNum)

                        cardEt.setText("")// 清空卡号内容
                        cardEt.invalidate()
                        cardEt.isFocusable = true// 获取焦点
                        cardEt.isFocusableInTouchMode = true
                        cardEt.requestFocus()

                    }
                }
                // Returning false leaves every key event to the EditText's normal handling.
                return false
            }
        })
    }


    /**
     * TYPE_NULL stops the soft keyboard from opening while cardEt keeps focus to receive key
     * events from the reader.
     */
    private fun handleICRead() {
        Log.i(TAG, "handleICRead start")
        cardNum = ""
        cardEt.inputType = InputType.TYPE_NULL//禁用系统输入法
        cardEt.setText("")// 清空卡号
        cardEt.isFocusable = true
        cardEt.isFocusableInTouchMode = true
        cardEt.requestFocus()// 获取焦点
    }

    /**
     * The last card number built by any reader path; each path overwrites it before calling
     * presenter.searchUser.
     */
    private var cardNum = ""


    /**
     * 串口刷卡回调接口
     * @param data 卡id
     */
    override fun callBack(data: String) {
        runOnUiThread {
            if (data.isNotEmpty()) {// 若读入的卡号不为空
                cardNum = "D5D6" + addZeroForNum(data, 8)
                SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                ToastyUtil.showInfo(cardNum)
                presenter.searchUser(cardNum)
            }
        }

    }


    /**
     * Set by initSerialPort and checked by detectCard, which only reports an error when it is
     * false.
     */
    private var isSerialInit = false

    private fun initSerialPort() {
        SerialPortUtil.getInstance(this)
        isSerialInit = true
    }

    /**
     * Removes this activity as a listener and clears the ready flag.
     */
    private fun closeSerialPort() {
        SerialPortUtil.removeListener(this)
        isSerialInit = false
    }


    /**
     * Expects "prefix:decimal" text and converts the part after the first colon to hex, so
     * "x:305419896" gives "D5D612345678". Text without a colon is ignored, and parse errors are
     * caught and printed.
     */
    private val hkCardReader by lazy {
        object : SwingCardCallback.Stub() {
            override fun getInfo(card: String?) {
                runOnUiThread {
                    card?.split(":")?.let {
                        if (it.size > 1) {
                            try {
                                val decimalCardId = it[1]
                                val cardId = java.lang.Long.parseLong(decimalCardId)
                                val hex = java.lang.Long.toHexString(cardId)
                                cardNum = "D5D6" + addZeroForNum(hex.toUpperCase(), 8)
                                SyslogUtil.logI("读IC卡成功！卡号为：$cardNum")
                                Log.e(TAG, "读IC卡成功！卡号为：$cardNum")
                                ToastyUtil.showInfo(cardNum)
                                presenter.searchUser(cardNum)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

            }


        }
    }

}
