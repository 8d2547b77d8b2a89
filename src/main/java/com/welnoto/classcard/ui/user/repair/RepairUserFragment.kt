/*
 * Shows the user's repair reports in a two-column grid, filters them by audit status, opens a
 * detail dialog for a tapped report and submits new reports from a form dialog. Data moves in a
 * loop through the presenter, which is built with this fragment as its view: loadData asks it for
 * the list, and the answer comes back through showRepairList, showDetail, createSuccess or the
 * error callbacks. The full list is cached in repairList, and the four status tabs filter that
 * cache without fetching again. isDataLoaded records whether the last fetch worked, and
 * onHiddenChanged uses it to decide whether to fetch again.
 */
package com.welnoto.classcard.ui.user.repair

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.RepairDetail
import com.welnoto.classcard.model.RepairList
import com.welnoto.classcard.util.KeyboardUtil
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil
import kotlinx.android.synthetic.main.fragment_repair_user.*
import net.caldara.isus.log.Syslog
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class RepairUserFragment : FragmentBase(), RepairUserContact.View {
    companion object {
        private const val TAG = "RepairUserFragment"
    }

    /**
     * Set to true only in showRepairList and back to false in showError, so a fragment that is
     * shown again refetches only after a failed or missing load.
     */
    private var isDataLoaded: Boolean = false
    /**
     * Unfiltered cache of the last fetched list; the All tab passes this same instance to the
     * adapter, and the other tabs pass filtered copies of it.
     */
    private val repairList = mutableListOf<RepairList.RepairInfo>()
    /**
     * Built lazily with this fragment as its view, so the first access, normally the one in
     * loadData, creates it.
     */
    internal val presenter: RepairUserPresenter by lazy { RepairUserPresenter(this) }
    /**
     * Tapping an item sends that item's id to the presenter, and the detail comes back through
     * showDetail.
     */
    private val repairAdapter: RepairInfoUserAdapter by lazy {
        RepairInfoUserAdapter(activity) {
            presenter.getRepairDetail(it.id)
        }
    }
    /**
     * One dialog is reused for every detail view; showDetail replaces its content on each call,
     * and the back key or an outside tap can close it.
     */
    private val detailDialog: AlertDialog by lazy {
        AlertDialog
                .Builder(activity)
                .setCancelable(true)
                .create()
    }
    /**
     * Not cancelable, so only closeIv or createSuccess closes the report form.
     */
    private val reportDialog: AlertDialog by lazy {
        AlertDialog
                .Builder(activity)
                .setCancelable(false)
                .create()
    }
    /**
     * Left empty because the presenter comes from the lazy field above.
     */
    override fun setPresenter(presenter: RepairUserContact.Presenter) {
    }

    override fun getContentViewId(): Int = R.layout.fragment_repair_user

    /**
     * The status codes used by the tabs are "1" for waiting, "2" for passed and "3" for refused,
     * the same codes showDetail uses for auditStatus.
     */
    override fun init() {
        createLayout.setOnClickListener { showReportDialog() }
        repairRv.layoutManager = WrapGridLayoutManager(this.activity, 2)
        repairRv.adapter = repairAdapter

        // Each tab highlights itself and resets the other three, then shows a subset of the cache;
        // for example, statuses 1, 2, 1 give two items under the waiting tab, and a status outside
        // 1–3 shows only under All.
        allRl.setOnClickListener {
            allRl.setBackgroundResource(R.mipmap.purple_selected)
            waitRl.setBackgroundResource(R.mipmap.not_selected)
            passedRl.setBackgroundResource(R.mipmap.not_selected)
            refuseRl.setBackgroundResource(R.mipmap.not_selected)
            repairAdapter.setData(repairList)
        }
        waitRl.setOnClickListener {
            allRl.setBackgroundResource(R.mipmap.not_selected)
            waitRl.setBackgroundResource(R.mipmap.purple_selected)
            passedRl.setBackgroundResource(R.mipmap.not_selected)
            refuseRl.setBackgroundResource(R.mipmap.not_selected)
            repairAdapter.setData(repairList.filter { it.auditStatus == "1" })
        }
        passedRl.setOnClickListener {
            allRl.setBackgroundResource(R.mipmap.not_selected)
            waitRl.setBackgroundResource(R.mipmap.not_selected)
            passedRl.setBackgroundResource(R.mipmap.purple_selected)
            refuseRl.setBackgroundResource(R.mipmap.not_selected)
            repairAdapter.setData(repairList.filter { it.auditStatus == "2" })
        }
        refuseRl.setOnClickListener {
            allRl.setBackgroundResource(R.mipmap.not_selected)
            waitRl.setBackgroundResource(R.mipmap.not_selected)
            passedRl.setBackgroundResource(R.mipmap.not_selected)
            refuseRl.setBackgroundResource(R.mipmap.purple_selected)
            repairAdapter.setData(repairList.filter { it.auditStatus == "3" })
        }
    }

    /**
     * First fetch; later fetches come from onHiddenChanged or createSuccess.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun showRepairList(repairList: RepairList) {
        // Clearing before adding makes each response replace the cache instead of appending
        // duplicates.
        this.repairList.clear()
        this.repairList.addAll(repairList.list)
        repairAdapter.setData(this.repairList)
        isDataLoaded = true
    }

    /**
     * Skipped when the activity is gone or finishing, because showing a dialog needs a live
     * window.
     */
    override fun showDetail(detail: RepairDetail) {
        if (activity != null && !activity!!.isFinishing) {
            if (detailDialog.isShowing) {
                detailDialog.dismiss()
            }
            // The dialog is shown before its window is adjusted, and setContentView then replaces
            // its default content, so the lookups below search dialog_repair_detail_user.
            detailDialog.show()
            detailDialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Width and height come from dimension resources; if the window has no attributes,
                // nothing is sized or filled in.
                val params = attributes
                if (params != null) {
                    with(params) {
                        width = resources.getDimension(R.dimen.x1200).toInt()
                        height = resources.getDimension(R.dimen.x800).toInt()
                        attributes = this
                    }

                    setContentView(R.layout.dialog_repair_detail_user)

                    findViewById<TextView>(R.id.repairNameTv).text = detail.name
                    findViewById<TextView>(R.id.repairTimeTv).text = getString(R.string.repair_time, detail.time)

                    // An auditStatus outside "1"–"3" leaves the layout's default icon and
                    // background.
                    when (detail.auditStatus) {
                        "1" -> {
                            findViewById<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_wait)
                            findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.wait_layout_bg)
                        }
                        "2" -> {
                            findViewById<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_pass)
                            findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.pass_layout_bg)
                        }
                        "3" -> {
                            findViewById<ImageView>(R.id.repairStatusIv).setImageResource(R.mipmap.repair_refuse)
                            findViewById<RelativeLayout>(R.id.repairBodyRl).background = resources.getDrawable(R.drawable.refuse_layout_bg)
                        }
                    }

                    // The raw code is written first and replaced for "1"–"3", so an unknown
                    // repairStatus still appears as its code, without a status colour.
                    findViewById<TextView>(R.id.repairFixStatusTv).text = detail.repairStatus
                    when (detail.repairStatus) {
                        "1" -> {
                            findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_waiting)
                            findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_ff750c))
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_repairing)
                            findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_ff584c))
                        }
                        "3" -> {
                            findViewById<TextView>(R.id.repairFixStatusTv).text = getString(R.string.repair_detail_status_repaired)
                            findViewById<TextView>(R.id.repairFixStatusTv).setTextColor(resources.getColor(R.color.color_00bf9d))
                        }
                    }

                    // Reason codes match those sent by the report form: 1 man-made, 2 natural, 3
                    // other; any other value leaves the layout's text.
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

                    // Only the first image is shown, its "middle" size.
                    if (detail.image.size > 0) {
                        // 加载服务器上的图片
                        GlideApp.with(this@RepairUserFragment)
                                .load(detail.image[0] + "/middle")
                                .placeholder(R.mipmap.icon_avatar_default)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.repairImgIv))
                    }

                    // Only closes the dialog; the detail views are built again on the next tap.
                    findViewById<ImageView>(R.id.closeIv).setOnClickListener { detailDialog.dismiss() }
                }
            }
        }
    }

    /**
     * Closes the form, hides the keyboard and selects the All tab before reloading, so the full
     * list that showRepairList passes to the adapter matches the highlighted tab.
     */
    override fun createSuccess() {
        reportDialog.dismiss()
        ToastyUtil.showInfo(getString(R.string.repair_report_success))
        KeyboardUtil.hideSoftInput(activity)
        // 默认显示的是全部tab
        allRl.performClick()
        loadData()
    }

    /**
     * Written both to Syslog and to Logcat; the form dialog stays open, so the user can correct
     * the input and save again.
     */
    override fun createError(error: String) {
        Syslog.logE("创建报修数据失败：$error")
        Log.e(TAG, "创建报修数据失败：$error")
        ToastyUtil.showError(error)
    }

    /**
     * Clearing the flag makes the next unhide retry the fetch.
     */
    override fun showError(error: String) {
        Syslog.logE("获取报修数据失败：$error")
        Log.e(TAG, "获取报修数据失败：$error")
        ToastyUtil.showError(error)
        isDataLoaded = false
    }

    /**
     * Used when the fragment is swapped by show and hide rather than recreated; a successful
     * earlier load is not refetched.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (!isDataLoaded) {
                loadData()
            }
        }
    }

    private fun loadData() {
        presenter.getRepairList()
    }

    /**
     * 显示报修弹窗
     */
    private fun showReportDialog() {
        // Binds one freshly set content view; the two counters start at 0 and show the current
        // length after each edit, so typing "pump" shows 4.
        fun setDialogContentView(window: Window) {
            val nameTv: TextView = window.findViewById(R.id.reportPeopleNameTv)
            val stuffLimitTv: TextView = window.findViewById(R.id.reportStuffLimitTv)
            val stuffNameEt: EditText = window.findViewById(R.id.reportStuffNameEt)
            val contentLimitTv: TextView = window.findViewById(R.id.reportContentLimitTv)
            val contentEt: EditText = window.findViewById(R.id.reportContentEt)
            val costEt: EditText = window.findViewById(R.id.reportCostEt)

            nameTv.text = PreferenceManager.getInstance().userName
            stuffLimitTv.text = getString(R.string.repair_report_stuff_limit, 0)
            stuffNameEt.textChangedListener {
                afterTextChanged {
                    stuffLimitTv.text = getString(R.string.repair_report_stuff_limit, stuffNameEt.text.length)
                }
            }
            // 默认为自然损坏
            var reportReason = 2
            // The closure updates reportReason, which is 2 (natural) unless another button is
            // tapped.
            window.findViewById<RadioButton>(R.id.rbNature).setOnClickListener { reportReason = 2 }
            window.findViewById<RadioButton>(R.id.rbManMade).setOnClickListener { reportReason = 1 }
            window.findViewById<RadioButton>(R.id.rbOther).setOnClickListener { reportReason = 3 }
            contentLimitTv.text = getString(R.string.repair_report_content_limit, 0)
            contentEt.textChangedListener {
                afterTextChanged {
                    contentLimitTv.text =
                            getString(R.string.repair_report_content_limit, contentEt.text.length)
                }
            }
            // Saving does nothing while the item name is empty; the content and cost are sent as
            // raw strings, even if empty, and the cost is not checked.
            window.findViewById<Button>(R.id.saveBtn).setOnClickListener {
                if (window.findViewById<TextView>(R.id.reportStuffNameEt).text.isNotEmpty()) {
                    presenter.createRepair(stuffNameEt.text.toString(),
                            contentEt.text.toString(),
                            reportReason,
                            costEt.text.toString())
                }
            }
            window.findViewById<ImageView>(R.id.closeIv).setOnClickListener { reportDialog.dismiss() }
            // A tap on the background hides the soft keyboard, using the window token of the
            // item-name field.
            window.findViewById<RelativeLayout>(R.id.rootRl).setOnClickListener {
                activity?.inputMethodManager?.apply {
                    hideSoftInputFromWindow(window.findViewById<EditText>(R.id.reportStuffNameEt).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }

        // Each time it opens, the form gets a newly inflated layout, so text and the chosen reason
        // from an earlier opening are not kept.
        if (activity != null && !activity!!.isFinishing) {
            if (reportDialog.isShowing) {
                reportDialog.dismiss()
            }
            reportDialog.setView(layoutInflater.inflate(R.layout.dialog_repair_report_user, null))
            reportDialog.show()
            reportDialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val params = attributes
                if (params != null) {
                    with(params) {
                        width = resources.getDimension(R.dimen.x1200).toInt()
                        height = resources.getDimension(R.dimen.x800).toInt()
                        attributes = this
                    }

                    setContentView(R.layout.dialog_repair_report_user)
                    // Called after setContentView so that every findViewById inside resolves
                    // against the new form layout.
                    setDialogContentView(this)
                }
            }
        }
    }
}
