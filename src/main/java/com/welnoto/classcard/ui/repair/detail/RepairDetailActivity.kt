/*
 * Shows one repair record. init reads the record id from the launching intent and asks
 * RepairDetailPresenter to fetch it, and the presenter answers through showDetail or showError.
 * showDetail fills the text views, maps the string codes for audit status, repair status and
 * reason to localized text, colors and backgrounds, and loads the first photo with Glide. The
 * presenter's subscription is disposed in onDestroy. The screen closes itself on any resume while
 * the preference manager reports visitor mode.
 */
package com.welnoto.classcard.ui.repair.detail

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.model.RepairDetail
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView

import net.caldara.isus.log.Syslog

class RepairDetailActivity : ActivityBase() , RepairDetailContact.View{

    companion object {
        const val EXTRA_ID = "extra_id"
        private const val TAG = "RepairDetailActivity"
    }

    /**
     * Created on first access in init, with this activity passed as the view, so the empty
     * setPresenter has nothing to wire.
     */
    private val presenter: RepairDetailPresenter by lazy {
        RepairDetailPresenter(this)
    }

    /**
     * Falls back to an empty string when the intent carries no EXTRA_ID, and the fetch is still
     * issued with that empty id.
     */
    private val id: String by lazy {
        intent.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun init(savedInstanceState: Bundle?) {

        findViewById<RelativeLayout>(R.id.backBtn).setOnClickListener {
            finish()
        }

        // The result arrives later through showDetail or showError.
        presenter.getRepairDetail(this.id)
    }

    override fun onResume() {
        super.onResume()
        val pm = PreferenceManager.getInstance()
        // Checked on every resume, including the first one after init, so visitor mode closes this
        // screen even after the fetch has started.
        if (pm.isVisitor) {
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops later onNext or onError callbacks from reaching
        // the finished activity.
        presenter.unSubscribe()
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_repair_detail
    }

    /**
     * Left empty because the presenter is built by the lazy property above.
     */
    override fun setPresenter(presenter: RepairDetailContact.Presenter) {

    }

    override fun getTitleView(): TitleView {
        return findViewById(R.id.title_view)
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    override fun showDetail(detail: RepairDetail) {
        //设置信息
        findViewById<TextView>(R.id.repairNameTv).text = detail.name
        findViewById<TextView>(R.id.repairTimeTv).text = getString(R.string.repair_time, detail.time)
        //审核状态
        when (detail.auditStatus) {
            "1" -> {
                findViewById<TextView>(R.id.repairStatusTv).text = getString(R.string.repair_state_waiting_verify)
                findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.repair_red_layout_bg)
                findViewById<TextView>(R.id.repairStatusTv).background = resources.getDrawable(R.drawable.repair_red_btn_bg)
            }
            "2" -> {
                findViewById<TextView>(R.id.repairStatusTv).text = getString(R.string.repair_state_verified)
                findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.repair_blue_layout_bg)
                findViewById<TextView>(R.id.repairStatusTv).background = resources.getDrawable(R.drawable.repair_blue_btn_bg)
            }
            "3" -> {
                findViewById<TextView>(R.id.repairStatusTv).text = getString(R.string.repair_state_reject)
                findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.repair_yellow_layout_bg)
                findViewById<TextView>(R.id.repairStatusTv).background = resources.getDrawable(R.drawable.repair_yellow_btn_bg)
            }
        }
        //维修状态
        findViewById<TextView>(R.id.repairFixStatusTv).text = detail.repairStatus
        when (detail.repairStatus) {
            "1" -> {
                findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_waiting)
                findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_ffff584c))
            }
            "2" -> {
                findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_repairing)
                findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_ffbd4c))
            }
            "3" -> {
                findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_repaired)
                findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_30c8ca))
            }
        }

        // Unlike the repair status, an unknown reason code leaves the layout's text untouched.
        when (detail.reason) {
            "1" -> {
                findViewById<TextView>(R.id.repairReasonTv).text = getString(R.string.repair_report_reason_man_made)
            }
            "2" -> {
                findViewById<TextView>(R.id.repairReasonTv).text = getString(R.string.repair_report_reason_natural)
            }
            "3" -> {
                findViewById<TextView>(R.id.repairReasonTv).text = getString(R.string.repair_report_reason_other)
            }
        }

        findViewById<TextView>(R.id.repairCostTv).text = getString(R.string.repair_detail_cost, detail.cost)
        findViewById<TextView>(R.id.repairContentTv).text = detail.content
        findViewById<TextView>(R.id.repairResponseTv).text = detail.feedback
        // Only the first image is shown, loaded from its URL with "/middle" appended, so "<url>"
        // becomes "<url>/middle"; an empty list skips loading and leaves the image view unchanged.
        if (detail.image.size > 0) {
            GlideApp.with(this).load("${detail.image[0]}/middle")
                    .placeholder(R.mipmap.icon_avatar_default)
                    .centerCrop()
                    .into(findViewById(R.id.stuffIv))
        }

    }

    /**
     * Writes the same message to Syslog and to logcat, then shows it in an error toast; the
     * message is empty when the throwable carried none.
     */
    override fun showError(error: String) {
        Syslog.logE("获取报修详情失败：$error")
        Log.e(TAG, "获取报修详情失败：$error")
        ToastyUtil.showError(error)
    }
}
