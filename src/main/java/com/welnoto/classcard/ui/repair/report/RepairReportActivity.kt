/*
 * Collects a repair report (item name, description, reason code and cost), shows a live character
 * count under the name and description fields, and hands the values to the presenter when the
 * report button is pressed. The presenter calls back into createSuccess or showError. On success
 * the screen shows a toast, hides the keyboard, returns RESULT_OK to its caller and closes. On
 * error it logs the message and shows it. The presenter's request is disposed in onDestroy.
 */
package com.welnoto.classcard.ui.repair.report

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.util.KeyboardUtil
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView
import kotlinx.android.synthetic.main.activity_repair_report.*
import net.caldara.isus.log.Syslog
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

//报修界面

class RepairReportActivity : ActivityBase(), RepairReportContact.View {

    companion object {
        private const val TAG = "RepairReportActivity"
    }

    /**
     * Built on first access, so the unSubscribe call in onDestroy creates it if no report was ever
     * sent.
     */
    private val presenter by lazy {
        RepairReportPresenter(this)
    }

    //报修原因，默认自然原因
    private var reason = 2

    override fun getLayoutID(): Int {
        return R.layout.activity_repair_report
    }

    override fun init(savedInstanceState: Bundle?) {
        backBtn.setOnClickListener {
            finish()
        }

        reportPeopleNameTv.text = PreferenceManager.getInstance().getUserName()

        reportStuffLimitTv.text = getString(R.string.repair_report_stuff_limit, 0)

        // Recounted after every edit, so typing "abc" formats the limit string with 3; pasting or
        // deleting updates it the same way.
        reportStuffNameEt.textChangedListener {
            afterTextChanged {
                reportStuffLimitTv.text = getString(R.string.repair_report_stuff_limit, reportStuffNameEt.text.length)
            }
        }

        // The three radio buttons map to the reason codes listed on the Presenter contract:
        // natural 2, man-made 1, other 3.
        reportReasonNaturalRb.setOnClickListener {
            reason = 2
        }

        reportReasonManMadeRb.setOnClickListener {
            reason = 1
        }

        reportReasonOtherRb.setOnClickListener {
            reason = 3
        }

        reportContentLimitTv.text = getString(R.string.repair_report_content_limit, 0)

        reportContentEt.textChangedListener {
            afterTextChanged {
                reportContentLimitTv.text = getString(R.string.repair_report_content_limit, reportContentEt.text.length)
            }
        }

        reportBtn.setOnClickListener {
            // A report is sent only when the item name is non-empty; content and cost may go out
            // as empty strings. If the name is empty, the tap does nothing.
            if (reportStuffNameEt.text.isNotEmpty()) {
                presenter.createRepair(
                    reportStuffNameEt.text.toString(),
                    reportContentEt.text.toString(),
                    reason,
                    reportCostEt.text.toString()
                )
            }
        }
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun getTitleView(): TitleView {
        return title_view
    }

    override fun setPresenter(presenter: RepairReportContact.Presenter) {

    }

    /**
     * Checked on every resume, not only on creation, so the screen closes if the user is a visitor
     * when it returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val preferenceManager = PreferenceManager.getInstance()
        if (preferenceManager.isVisitor()) {
            finish()
        }
    }

    override fun onDestroy() {
        // Disposes any pending request before teardown, so no callback reaches this activity after
        // it is destroyed.
        presenter.unSubscribe()
        super.onDestroy()
    }

    /**
     * The activity receives touches that no child view consumed, so a tap on empty space clears
     * the keyboard from whichever view has focus.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            //隐藏键盘
            currentFocus?.let {
                val token = it.windowToken
                token?.let {
                    inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }

        return super.onTouchEvent(event)
    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    /**
     * RESULT_OK tells the caller that a repair was created.
     */
    override fun createSuccess() {
        ToastyUtil.showInfo(getString(R.string.repair_report_success))
        KeyboardUtil.hideSoftInput(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showError(error: String) {
        // The prefixed message goes to both logs, while the toast shows only the raw error text.
        val errMsg = "创建报修失败：$error"
        Syslog.logE(errMsg)
        Log.e(TAG, errMsg)
        ToastyUtil.showError(error)
    }
}
