/*
 * Shows a user's leave records in a two-column list, and lets the user view one record's details,
 * cancel a pending request or submit a new one. The fragment is the view side of a presenter pair:
 * the list, the refresh header and the dialogs call presenter methods, and the presenter answers
 * through the LeaveUserContact.View callbacks below. The selected time filter is kept in timeType
 * and read on each refresh or load-more. Leave types are fetched once in init into the leaveType
 * map, which the create dialog later offers as choices. The detail dialog and the create dialog
 * are each built once and reused on every opening.
 */
package com.welnoto.classcard.ui.user.leave

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.header.PhoenixHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.BaseListAdapter
import com.welnoto.classcard.base.BaseListViewHolder
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.LeaveInfo
import com.welnoto.classcard.util.KeyboardUtil
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ScreenUtil
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.DateTimePopupWindow
import com.welnoto.classcard.widgets.view.LinePathView
import com.welnoto.classcard.widgets.view.ListPopupWindow
import kotlinx.android.synthetic.main.fragment_leave_user.*
import net.caldara.isus.log.Syslog
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.textColor
import java.util.Calendar

/**
 * Fragment that implements the view contract and both refresh-layout listeners, so pull-to-refresh
 * and load-more both come back to it and both turn into presenter.getLeaveList calls.
 */
class LeaveUserFragment : FragmentBase(), LeaveUserContact.View, OnRefreshListener, OnLoadMoreListener {
    /**
     * Created on first use and given this fragment as its view, so callbacks such as setLeaveList
     * come back here; setPresenter below ignores any presenter passed in from outside.
     */
    internal val presenter: LeaveUserPresenter by lazy { LeaveUserPresenter(this) }

    /**
     * Tapping an item asks the presenter for that record's details by id; the answer comes back
     * through showDetail.
     */
    private val leaveInfoAdapter: LeaveInfoUserAdapter by lazy { LeaveInfoUserAdapter(activity as Context) { presenter.getLeaveDetail(it.id) } }
    /**
     * Current time filter, changed only by the four tab handlers in init; onRefresh and onLoadMore
     * pass it to the presenter, so a tab change takes effect on the next refresh.
     */
    private var timeType = LeaveInfo.TimeType.TIME_WEEK
    /**
     * Leave type id mapped to its display name, filled by setLeaveType and read when the create
     * dialog opens and when its type row is tapped.
     */
    var leaveType = HashMap<String, String>()

    companion object {
        private const val TAG = "LeaveUserFragment"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_leave_user
    }

    override fun setPresenter(presenter: LeaveUserContact.Presenter) {}

    /**
     * Sets up the refresh layout, the create button, the list and the filter tabs, then requests
     * the leave types; the autoRefresh call loads the first page using the default week filter.
     */
    override fun init() {
        //刷新行为设置
        refreshLayout.setRefreshHeader(PhoenixHeader(activity!!))
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // While a refresh or load is running the list content is locked, so items cannot be tapped
        // in the middle of a reload.
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.autoRefresh()

        //发起请假
        createLayout.setOnClickListener { showCreateLeaveDialog() }

        //请假列表设置
        leaveRv.layoutManager = WrapGridLayoutManager(activity, 2)
        leaveRv.adapter = leaveInfoAdapter

        // Each of the four tab handlers sets timeType, gives only its own tab the selected
        // background and calls autoRefresh, which goes through onRefresh and reloads from the
        // first page with the new filter.
        weekRl.setOnClickListener {
            timeType = LeaveInfo.TimeType.TIME_WEEK
            weekRl.backgroundResource = R.mipmap.orange_selected
            monthRl.backgroundResource = R.mipmap.not_selected
            yearRl.backgroundResource = R.mipmap.not_selected
            allRl.backgroundResource = R.mipmap.not_selected
            refreshLayout.autoRefresh()
        }

        monthRl.setOnClickListener {
            timeType = LeaveInfo.TimeType.TIME_MONTH
            weekRl.backgroundResource = R.mipmap.not_selected
            monthRl.backgroundResource = R.mipmap.orange_selected
            yearRl.backgroundResource = R.mipmap.not_selected
            allRl.backgroundResource = R.mipmap.not_selected
            refreshLayout.autoRefresh()
        }

        yearRl.setOnClickListener {
            timeType = LeaveInfo.TimeType.TIME_YEAR
            weekRl.backgroundResource = R.mipmap.not_selected
            monthRl.backgroundResource = R.mipmap.not_selected
            yearRl.backgroundResource = R.mipmap.orange_selected
            allRl.backgroundResource = R.mipmap.not_selected
            refreshLayout.autoRefresh()
        }

        allRl.setOnClickListener {
            timeType = LeaveInfo.TimeType.TIME_ALL
            weekRl.backgroundResource = R.mipmap.not_selected
            monthRl.backgroundResource = R.mipmap.not_selected
            yearRl.backgroundResource = R.mipmap.not_selected
            allRl.backgroundResource = R.mipmap.orange_selected
            refreshLayout.autoRefresh()
        }

        // The result arrives later in setLeaveType; until it does, the type picker in the create
        // dialog shows the leave_type_empty message.
        presenter.getLeaveType()
    }

    /**
     * Merges the entries into the existing map without clearing it first, so a repeated key takes
     * the newer name and keys from an earlier call are kept.
     */
    override fun setLeaveType(leaveType: Map<String, String>) {
        for (mutableEntry in leaveType.entries) {
            this.leaveType[mutableEntry.key] = mutableEntry.value
        }
    }

    /**
     * Replaces the adapter's data; used for a refresh result, while addLeaveList appends a
     * load-more page.
     */
    override fun setLeaveList(leaveList: List<LeaveInfo>) {
        leaveInfoAdapter.setData(leaveList)
    }

    override fun addLeaveList(leaveList: List<LeaveInfo>) {
        leaveInfoAdapter.addData(leaveList)
    }

    /**
     * Ends the pull-to-refresh animation; stopLoadMore and setNoMoreData end the load-more state,
     * and the latter also marks the list as having no more pages.
     */
    override fun hideSwipeLoading() {
        refreshLayout.finishRefresh()
    }

    override fun stopLoadMore() {
        refreshLayout.finishLoadMore()
    }

    override fun setNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * Built once and reused, so every detail view shares one dialog; it can be dismissed by
     * tapping outside.
     */
    private val detailDialog: AlertDialog by lazy { AlertDialog.Builder(activity).setCancelable(true).create() }

    /**
     * Fills the detail dialog from one record; skipped when the fragment has no activity or the
     * activity is finishing, because the dialog needs a live window.
     */
    override fun showDetail(detail: LeaveInfo) {
        if (activity != null && activity?.isFinishing == false) {
            // A dialog still open from an earlier tap is closed first, because the same instance
            // is reused for the new record.
            if (detailDialog.isShowing) {
                detailDialog.dismiss()
            }

            // The window attributes and content view can only be reached after show() has created
            // the window, so the size and layout are applied after show() on every call.
            detailDialog.setView(layoutInflater.inflate(R.layout.dialog_leave_detail_user, null))
            detailDialog.show()
            detailDialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes?.let { params ->
                    params.width = resources.getDimension(R.dimen.x620).toInt()
                    params.height = resources.getDimension(R.dimen.x850).toInt()
                    window.attributes = params

                    window.setContentView(R.layout.dialog_leave_detail_user)

                    GlideApp.with(this)
                        .load(detail.avatar)
                        .placeholder(R.mipmap.def_user_icon)
                        .circleCrop()
                        .into(window.findViewById(R.id.userIconIv) as ImageView)
                    (window.findViewById(R.id.nameTv) as TextView).text = detail.name
                    (window.findViewById(R.id.classTv) as TextView).text =
                        getString(R.string.login_success_class, PreferenceManager.getInstance().userClassName)
                    (window.findViewById(R.id.teacherTv) as TextView).text =
                        getString(R.string.login_success_head_teacher, PreferenceManager.getInstance().userMasterName)
                    (window.findViewById(R.id.typeTv) as TextView).text = detail.typeTxt
                    (window.findViewById(R.id.startTimeTv) as TextView).text = detail.startTime
                    (window.findViewById(R.id.endTimeTv) as TextView).text = detail.stopTime
                    (window.findViewById(R.id.durationTv) as TextView).text = String.format(
                        "%.1f", (TimeUtil.str2long(detail.stopTime) - TimeUtil.str2long(detail.startTime)).toFloat() / 1000 / 60 / 60
                    )

                    // The label and the reason are joined into one string, and only the label
                    // part, from 0 to the label's length, is drawn in grey.
                    val reasonSource = getString(R.string.leave_reason)
                    val reason = reasonSource + detail.applyMsg
                    val spannReason = SpannableString(reason)
                    val reasonColor = ForegroundColorSpan(resources.getColor(R.color.color_666666))
                    spannReason.setSpan(reasonColor, 0, reasonSource.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (window.findViewById(R.id.reasonTv) as TextView).text = spannReason
                    GlideApp.with(this)
                        .load(detail.applyAvatar)
                        .placeholder(R.mipmap.def_user_icon)
                        .circleCrop()
                        .into(window.findViewById(R.id.parentAvatarIv) as ImageView)
                    (window.findViewById(R.id.parentNameTv) as TextView).text = detail.applyName
                    (window.findViewById(R.id.applyTimeTv) as TextView).text = detail.applyTime

                    GlideApp.with(this)
                        .load(detail.auditAvatar)
                        .placeholder(R.mipmap.def_user_icon)
                        .circleCrop()
                        .into(window.findViewById(R.id.teacherAvatarIv) as ImageView)
                    (window.findViewById(R.id.teacherNameTv) as TextView).text = detail.auditName
                    (window.findViewById(R.id.auditTimeTv) as TextView).text = detail.auditTime

                    // Status codes: "1" pending, "2" approved, "3" rejected. A null status or any
                    // other value skips this block, leaving the status views as the layout defines
                    // them.
                    detail.stats?.let {
                        when (it) {
                            "1" -> {
                                //待审核
                                (window.findViewById(R.id.statsIv) as TextView).let { statusTv ->
                                    statusTv.text = getString(R.string.leave_stats_wait)
                                    // A pending request hides the result icon, shows the cancel
                                    // row and passes false to setEffective; the approved and
                                    // rejected cases below set an icon and call setEffective with
                                    // no argument.
                                    statusTv.textColor = statusTv.resources.getColor(R.color.color_f98832)
                                }
                                (window.findViewById(R.id.iconIv) as ImageView).visibility = View.GONE
                                (window.findViewById(R.id.cancelLl) as LinearLayout).visibility = View.VISIBLE
                                (window.findViewById(R.id.linePathView) as LinePathView).setEffective(false)
                            }
                            "2" -> {
                                //通过
                                (window.findViewById(R.id.statsIv) as TextView).let { statusTv ->
                                    statusTv.text = getString(R.string.leave_stats_pass)
                                    statusTv.textColor = statusTv.resources.getColor(R.color.color_00bf9d)
                                }
                                (window.findViewById(R.id.iconIv) as ImageView).setImageDrawable(
                                    resources.getDrawable(R.mipmap.leave_pass)
                                )
                                (window.findViewById(R.id.linePathView) as LinePathView).setEffective()
                            }
                            "3" -> {
                                //拒绝
                                (window.findViewById(R.id.statsIv) as TextView).let { statusTv ->
                                    statusTv.text = getString(R.string.leave_stats_reject)
                                    statusTv.textColor = statusTv.resources.getColor(R.color.color_ff4d4d)
                                }
                                (window.findViewById(R.id.iconIv) as ImageView).setImageDrawable(
                                    resources.getDrawable(R.mipmap.leave_refuse)
                                )
                                (window.findViewById(R.id.linePathView) as LinePathView).setEffective()
                            }
                        }
                    }

                    (window.findViewById(R.id.cancelLl) as LinearLayout).setOnClickListener {
                        // The outcome comes back through cancelSuccess or cancelError; the dialog
                        // stays open until cancelSuccess closes it.
                        presenter.cancelLeave(detail.id)
                    }

                    (window.findViewById(R.id.closeIv) as ImageView).setOnClickListener {
                        detailDialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Cannot be closed by tapping outside, so entered data is lost only through the close icon or
     * a successful submit.
     */
    private val createDialog: AlertDialog by lazy { AlertDialog.Builder(activity).setCancelable(false).create() }

    /**
     * After a successful submit the dialog is closed and the keyboard hidden; clicking the week
     * tab resets the filter to week and refreshes the list, so the new request appears.
     */
    override fun createSuccess() {
        createDialog.dismiss()
        ToastyUtil.showInfo(getString(R.string.leave_create_success))
        KeyboardUtil.hideSoftInput(activity)
        weekRl.performClick()
    }

    /**
     * Keeps the create dialog open, so the user can correct the input and submit again.
     */
    override fun createError(error: String) {
        Syslog.logE("创建请假失败：$error")
        Log.e(TAG, "创建请假失败：$error")
        ToastyUtil.showError(error)
    }

    override fun showError(error: String) {
        Syslog.logE("获取请假数据失败：$error")
        Log.e(TAG, "获取请假数据失败：$error")
        ToastyUtil.showError(error)
    }

    /**
     * Closes the detail dialog only if it is still showing, then resets the filter to week and
     * reloads through the week tab, as createSuccess does.
     */
    override fun cancelSuccess() {
        if (detailDialog.isShowing) {
            detailDialog.dismiss()
        }
        ToastyUtil.showInfo(getString(R.string.leave_cancel_success))
        weekRl.performClick()
    }

    override fun cancelError(error: String) {
        Syslog.logE("撤销请假失败：$error")
        Log.e(TAG, "撤销请假失败：$error")
        ToastyUtil.showError(error)
    }

    /**
     * Reloads from the first page (the true argument) using the current filter; onLoadMore passes
     * false to fetch the next page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.getLeaveList(true, timeType)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.getLeaveList(false, timeType)
    }

    @SuppressLint("InflateParams")
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun showCreateLeaveDialog() {
        activity?.let { hostActivity ->
            if (!hostActivity.isFinishing) {
                if (createDialog.isShowing) {
                    createDialog.dismiss()
                }

                // Type list taken from leaveType as it stands when the dialog opens; picker rows
                // and positions use this list.
                val leaveTypeList = leaveType.entries.map { Pair(it.key, it.value) }
                // Form state held in locals that the click closures below capture, so every
                // opening of the dialog starts with no type and no times. A time of 0 means not
                // chosen yet.
                var typeId = ""
                var startTime = 0L
                var endTime = 0L

                // As with the detail dialog, show() comes before the window size and content view
                // are set, because the window exists only after it.
                createDialog.setView(layoutInflater.inflate(R.layout.dialog_create_leave_user, null))
                createDialog.show()
                createDialog.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.attributes?.let { params ->
                        params.width = resources.getDimension(R.dimen.x620).toInt()
                        params.height = resources.getDimension(R.dimen.x934).toInt()
                        window.attributes = params

                        window.setContentView(R.layout.dialog_create_leave_user)

                        GlideApp.with(this)
                            .load(PreferenceManager.getInstance().userIcon)
                            .placeholder(R.mipmap.def_user_icon)
                            .circleCrop()
                            .into(window.findViewById(R.id.userIconIv) as ImageView)
                        (window.findViewById(R.id.nameTv) as TextView).text = PreferenceManager.getInstance().userName
                        (window.findViewById(R.id.classTv) as TextView).text =
                            getString(R.string.login_success_class, PreferenceManager.getInstance().userClassName)
                        (window.findViewById(R.id.teacherTv) as TextView).text =
                            getString(R.string.login_success_head_teacher, PreferenceManager.getInstance().userMasterName)

                        val leaveTypeRl = window.findViewById(R.id.typeRl) as RelativeLayout
                        // With no types loaded this shows the leave_type_empty message; otherwise
                        // it opens a list popup of the types below the row.
                        leaveTypeRl.setOnClickListener {
                            if (leaveType.isEmpty()) {
                                ToastyUtil.showInfo(getString(R.string.leave_type_empty))
                            } else {
                                val popWindow = ListPopupWindow(hostActivity, resources.getDimension(R.dimen.x620).toInt())
                                popWindow.let {
                                    it.titleVisible(false)

                                    it.setContentListAdapter(object : BaseListAdapter<Pair<String, String>>(
                                        hostActivity, leaveTypeList, R.layout.view_leave_type_item
                                    ) {
                                        override fun convert(holder: BaseListViewHolder?, data: Pair<String, String>?, position: Int) {
                                            holder?.setText(R.id.typeNameTv, data?.second ?: "")

                                            // The row whose id matches the chosen typeId is drawn
                                            // bold and black, and every other row normal and grey;
                                            // both branches set both values because list rows can
                                            // be reused.
                                            if (data?.first == typeId) {
                                                //如果是当前选中的，更改字体颜色
                                                (holder?.getView(R.id.typeNameTv) as TextView?)?.let { typeNameTv ->
                                                    typeNameTv.textColor = hostActivity.resources.getColor(R.color.color_000000)
                                                    typeNameTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                                }
                                            } else {
                                                (holder?.getView(R.id.typeNameTv) as TextView?)?.let { typeNameTv ->
                                                    typeNameTv.textColor = hostActivity.resources.getColor(R.color.color_999999)
                                                    typeNameTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                                                }
                                            }
                                        }
                                    })

                                    // Stores the id of the picked type for the submit check and
                                    // shows its name in the form, then closes the popup.
                                    it.setListItemClickListener { _, _, position, _ ->
                                        typeId = leaveTypeList[position].first
                                        (window.findViewById(R.id.typeTv) as TextView).text = leaveTypeList[position].second
                                        it.dismiss()
                                    }
                                }

                                val location = IntArray(2)
                                leaveTypeRl.getLocationOnScreen(location)
                                // Centres the popup across the screen and places it a small offset
                                // below the row's top edge; with a 1080 px screen and a 620 px
                                // popup the x offset is (1080 - 620) / 2 = 230.
                                popWindow.showAtLocation(
                                    leaveTypeRl, Gravity.NO_GRAVITY, (ScreenUtil.getScreenWidth() - popWindow.width) / 2,
                                    location[1] + resources.getDimension(R.dimen.x10).toInt()
                                )
                            }
                        }

                        (window.findViewById(R.id.startTimeRl) as RelativeLayout).setOnClickListener {
                            // The picker opens at the time already chosen, or at the current time
                            // when none has been chosen yet.
                            DateTimePopupWindow(hostActivity, Calendar.getInstance().let { curTime ->
                                if (startTime != 0L) {
                                    curTime.timeInMillis = startTime
                                }
                                curTime
                            }).apply {
                                onDateTimeSetListener = { year: Int, month: Int, day: Int, hour: Int, minute: Int ->
                                    val inputTime = Calendar.getInstance().let {
                                        it.set(Calendar.YEAR, year)
                                        it.set(Calendar.MONTH, month)
                                        it.set(Calendar.DAY_OF_MONTH, day)
                                        it.set(Calendar.HOUR_OF_DAY, hour)
                                        it.set(Calendar.MINUTE, minute)
                                        it.set(Calendar.SECOND, 0)
                                        it.set(Calendar.MILLISECOND, 0)
                                        it.timeInMillis
                                    }

                                    if (endTime != 0L && inputTime >= endTime) {
                                        ToastyUtil.showInfo(getString(R.string.leave_bad_time))
                                    } else {
                                        startTime = inputTime
                                        (window.findViewById(R.id.startTv) as TextView).text = "$year-${month + 1}-$day $hour:$minute:00"

                                        // Duration is shown only when both times are set, as hours
                                        // to one decimal (end - start) / 3,600,000.
                                        if (endTime != 0L) {
                                            (window.findViewById(R.id.durationTv) as TextView).text = String.format(
                                                "%.1f", (endTime - startTime).toFloat() / 1000 / 60 / 60
                                            )
                                        }
                                    }
                                }
                            }.showDialog()
                        }

                        (window.findViewById(R.id.endTimeRl) as RelativeLayout).setOnClickListener {
                            // Same flow as the start picker, but for the end time: it opens at the
                            // chosen end or the current time.
                            DateTimePopupWindow(hostActivity, Calendar.getInstance().let { curTime ->
                                if (endTime != 0L) {
                                    curTime.timeInMillis = endTime
                                }
                                curTime
                            }).apply {
                                onDateTimeSetListener = { year: Int, month: Int, day: Int, hour: Int, minute: Int ->
                                    val inputTime = Calendar.getInstance().let {
                                        it.set(Calendar.YEAR, year)
                                        it.set(Calendar.MONTH, month)
                                        it.set(Calendar.DAY_OF_MONTH, day)
                                        it.set(Calendar.HOUR_OF_DAY, hour)
                                        it.set(Calendar.MINUTE, minute)
                                        it.set(Calendar.SECOND, 0)
                                        it.set(Calendar.MILLISECOND, 0)
                                        it.timeInMillis
                                    }

                                    if (startTime != 0L && inputTime <= startTime) {
                                        ToastyUtil.showInfo(getString(R.string.leave_bad_time))
                                    } else {
                                        endTime = inputTime
                                        (window.findViewById(R.id.endTv) as TextView).text = "$year-${month + 1}-$day $hour:$minute:00"

                                        if (startTime != 0L) {
                                            (window.findViewById(R.id.durationTv) as TextView).text = String.format(
                                                "%.1f", (endTime - startTime).toFloat() / 1000 / 60 / 60
                                            )
                                        }
                                    }
                                }
                            }.showDialog()
                        }

                        (window.findViewById(R.id.createBtn) as Button).setOnClickListener {
                            // Checks the fields in a fixed order (type, then both times, then a
                            // non-empty reason) and shows a message for the first that is missing.
                            val reason = (window.findViewById(R.id.leaveContentEt) as EditText).text.toString()
                            if (typeId.isEmpty()) {
                                ToastyUtil.showInfo(getString(R.string.leave_create_type_empty))
                            } else if (startTime == 0L || endTime == 0L) {
                                ToastyUtil.showInfo(getString(R.string.leave_create_time_empty))
                            } else if (reason.isEmpty()) {
                                ToastyUtil.showInfo(getString(R.string.leave_create_reason_empty))
                            } else {
                                // Both times are sent as "yyyy-MM-dd HH:mm:ss" strings; the dialog
                                // stays open until createSuccess dismisses it.
                                val startTimeStr = TimeUtil.long2StrWithFormat(startTime, "yyyy-MM-dd HH:mm:ss")
                                val endTimeStr = TimeUtil.long2StrWithFormat(endTime, "yyyy-MM-dd HH:mm:ss")
                                presenter.createLeave(startTimeStr, endTimeStr, typeId, reason)
                            }
                        }

                        (window.findViewById(R.id.closeIv) as ImageView).setOnClickListener {
                            // Closing drops the typed data, because typeId and the times are
                            // locals that the next opening creates again.
                            createDialog.dismiss()
                        }

                        //点击空白处隐藏输入法
                        (window.findViewById(R.id.rootRl) as RelativeLayout).setOnClickListener {
                            // Tapping the dialog's empty area hides the soft keyboard that was
                            // opened for the reason field.
                            activity?.inputMethodManager?.hideSoftInputFromWindow(
                                (window.findViewById(R.id.leaveContentEt) as EditText).windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                            )
                        }
                    }
                }
            }
        }
    }
}
