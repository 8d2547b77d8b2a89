/*
 * Shows gate attendance records in a five-column grid with pull-to-refresh and load-more. Both
 * gestures call the presenter and pass whether the stored user is a student. The presenter answers
 * through the View methods, which replace or append adapter data and end the refresh layout's
 * loading states. Errors go to the system log, to logcat and to a toast.
 */
package com.welnoto.classcard.ui.user.attend

import android.util.Log

import com.scwang.smartrefresh.header.PhoenixHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.AttendGateModel
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil

import kotlinx.android.synthetic.main.fragment_attend_gate_user.*

import net.caldara.isus.log.Syslog

class AttendGateUserFragment : FragmentBase(), AttendGateUserContact.View, OnRefreshListener, OnLoadMoreListener {
    companion object {
        private const val TAG = "AttendGateUserFragment"
    }

    /**
     * Built on first use, which is the first refresh or load-more callback. The instance passed to
     * setPresenter is ignored in favour of this one.
     */
    private val presenter by lazy { AttendGateUserPresenter(this) }
    private val attendGateAdapter by lazy { AttendGateUserAdapter(activity) }

    override fun setPresenter(presenter: AttendGateUserContact.Presenter?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_attend_gate_user
    }

    override fun init() {
        refreshLayout.setRefreshHeader(PhoenixHeader(activity!!))
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setDisableContentWhenLoading(true)
        // This starts the first refresh, which calls onRefresh and loads page one, and
        // setDisableContentWhenLoading blocks the content while it loads.
        refreshLayout.autoRefresh()

        attendRv.layoutManager = WrapGridLayoutManager(activity, 5)
        attendRv.adapter = attendGateAdapter
    }

    override fun setAttendList(attendGateModels: List<AttendGateModel>) {
        attendGateAdapter.setData(attendGateModels)
    }

    override fun addAttendList(attendGateModels: List<AttendGateModel>) {
        attendGateAdapter.addData(attendGateModels)
    }

    override fun hideSwipeLoading() {
        refreshLayout.finishRefresh()
    }

    override fun stopLoadMore() {
        refreshLayout.finishLoadMore()
    }

    override fun setNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun showError(error: String) {
        Syslog.logE("获取校门考勤数据失败：$error")
        Log.e(TAG, "获取校门考勤数据失败：$error")
        ToastyUtil.showError(error)
    }

    /**
     * Passing isStudent as personal requests the student's own records instead of the general gate
     * list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.getAttendList(true, PreferenceManager.getInstance().isStudent)
    }

    /**
     * The presenter advances its start index by one page before fetching.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.getAttendList(false, PreferenceManager.getInstance().isStudent)
    }
}
