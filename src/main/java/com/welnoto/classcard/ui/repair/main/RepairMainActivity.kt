/*
 * Shows the repair records loaded by the presenter in a two-column grid, and lets the user filter
 * them with four audit-status tabs. The presenter fetches the list at the end of init, and fetches
 * it again after a report is created. showRepairList copies each result into repairList, and every
 * tab filters that local copy, so switching tabs never fetches again. Tapping an item opens the
 * detail screen with its id. The create button opens the report screen and waits for its result.
 */
package com.welnoto.classcard.ui.repair.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.RepairList
import com.welnoto.classcard.ui.repair.detail.RepairDetailActivity
import com.welnoto.classcard.ui.repair.report.RepairReportActivity
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView

import kotlinx.android.synthetic.main.activity_repair_main.*

import net.caldara.isus.log.Syslog

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RepairMainActivity : ActivityBase(), RepairMainContact.View {

    companion object {
        private const val TAG = "RepairMainActivity"
        /**
         * Request code for the report screen; onActivityResult acts only when this code comes back
         * with RESULT_OK.
         */
        const val REQUEST_CREATE: Int = 0
    }

    /**
     * Created on first access, normally the getRepairList call at the end of init; it keeps this
     * activity as its view to call showRepairList or showError.
     */
    val presenter by lazy {
        RepairMainPresenter(this)
    }

    /**
     * Full, unfiltered copy of the last loaded result; tab handlers derive their subsets from it,
     * and showRepairList replaces its contents.
     */
    private val repairList = mutableListOf<RepairList.RepairInfo>()

    /**
     * The click callback receives the tapped RepairInfo and passes only its id, under the key
     * "extra_id", to RepairDetailActivity.
     */
    private val repairAdapter by lazy {
        RepairInfoAdapter(this) {
            startActivity<RepairDetailActivity>(
                "extra_id" to it.id
            )
        }
    }

    /**
     * Listeners and the adapter are set up before the fetch so that a response always finds an
     * adapter to fill.
     */
    override fun init(savedInstanceState: Bundle?) {
        createLayout.setOnClickListener {
            startActivityForResult<RepairReportActivity>(REQUEST_CREATE)
        }

        backBtn.setOnClickListener {
            finish()
        }
        // Two items per row.
        repairRv.layoutManager = WrapGridLayoutManager(this, 2)
        repairRv.adapter = repairAdapter

        // Each of the four tab handlers makes its own underline VISIBLE and its text
        // title_bg_color, sets the other three to INVISIBLE and color_999999, then gives the
        // adapter a subset of repairList; INVISIBLE keeps each underline's layout space.
        allLayout.setOnClickListener {
            allSelectedView.visibility = View.VISIBLE
            allTv.setTextColor(resources.getColor(R.color.title_bg_color))
            waitingVerifySelectedView.visibility = View.INVISIBLE
            waitingVerifyTv.setTextColor(resources.getColor(R.color.color_999999))
            rejectSelectedView.visibility = View.INVISIBLE
            rejectTv.setTextColor(resources.getColor(R.color.color_999999))
            verifiedSelectedView.visibility = View.INVISIBLE
            verifiedTv.setTextColor(resources.getColor(R.color.color_999999))
            // The All tab hands over the backing list itself rather than a filtered copy.
            repairAdapter.setData(repairList)
        }

        // Filters compare auditStatus by string equality, so an item with any value other than
        // "1", "2" or "3" appears only under All.
        waitingVerifyLayout.setOnClickListener {
            allSelectedView.visibility = View.INVISIBLE
            allTv.setTextColor(resources.getColor(R.color.color_999999))
            waitingVerifySelectedView.visibility = View.VISIBLE
            waitingVerifyTv.setTextColor(resources.getColor(R.color.title_bg_color))
            rejectSelectedView.visibility = View.INVISIBLE
            rejectTv.setTextColor(resources.getColor(R.color.color_999999))
            verifiedSelectedView.visibility = View.INVISIBLE
            verifiedTv.setTextColor(resources.getColor(R.color.color_999999))

            // audit status "1": waiting for verification
            repairAdapter.setData(repairList.filter { it.auditStatus == "1" })
        }

        rejectLayout.setOnClickListener {
            allSelectedView.visibility = View.INVISIBLE
            allTv.setTextColor(resources.getColor(R.color.color_999999))
            waitingVerifySelectedView.visibility = View.INVISIBLE
            waitingVerifyTv.setTextColor(resources.getColor(R.color.color_999999))
            rejectSelectedView.visibility = View.VISIBLE
            rejectTv.setTextColor(resources.getColor(R.color.title_bg_color))
            verifiedSelectedView.visibility = View.INVISIBLE
            verifiedTv.setTextColor(resources.getColor(R.color.color_999999))

            // audit status "3": rejected
            repairAdapter.setData(repairList.filter { it.auditStatus == "3" })
        }

        verifiedLayout.setOnClickListener {
            allSelectedView.visibility = View.INVISIBLE
            allTv.setTextColor(resources.getColor(R.color.color_999999))
            waitingVerifySelectedView.visibility = View.INVISIBLE
            waitingVerifyTv.setTextColor(resources.getColor(R.color.color_999999))
            rejectSelectedView.visibility = View.INVISIBLE
            rejectTv.setTextColor(resources.getColor(R.color.color_999999))
            verifiedSelectedView.visibility = View.VISIBLE
            verifiedTv.setTextColor(resources.getColor(R.color.title_bg_color))

            // audit status "2": verified
            repairAdapter.setData(repairList.filter { it.auditStatus == "2" })
        }

        // First load; the grid stays empty until showRepairList runs.
        presenter.getRepairList()
    }

    override fun setPresenter(presenter: RepairMainContact.Presenter) {

    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun getTitleView(): TitleView {
        return title_view
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_repair_main
    }

    /**
     * Checked on every resume, so whenever the visitor flag is set, the screen closes as soon as
     * it returns to the foreground, including after coming back from the detail or report screens.
     */
    override fun onResume() {
        super.onResume()
        val isVisitor = PreferenceManager.getInstance().isVisitor
        if (isVisitor) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            // showRepairList always shows the full list, so the tabs are reset to All first;
            // otherwise a filter tab could stay highlighted over unfiltered items.
            allLayout.performClick()
            presenter.getRepairList()
        }
    }

    override fun onDestroy() {
        // Disposes the presenter's stored subscription before the activity is torn down, so a late
        // response is not delivered to this view.
        presenter.unSubscribe()
        super.onDestroy()
    }

    override fun showRepairList(repairList: RepairList) {
        // clear plus addAll keeps the same list instance that the All tab passes to the adapter.
        this.repairList.clear()
        this.repairList.addAll(repairList.list)
        repairAdapter.setData(this.repairList)
    }

    /**
     * The error is logged to both Syslog and Logcat under TAG, then shown to the user as an error
     * toast.
     */
    override fun showError(error: String) {
        Syslog.logE("获取报修数据失败：$error")
        Log.e(TAG, "获取报修数据失败：$error")
        ToastyUtil.showError(error)
    }
}
