/*
 * Shows the signed-in student's own attendance: a profile header read from PreferenceManager,
 * arrived and not-arrived totals, and a paged list with pull-to-refresh and load-more. The week,
 * month and all tabs set timeType and call autoRefresh. The refresh and load-more listeners pass
 * timeType to the presenter. The presenter then calls setAttendInfo or addAttendInfo, followed by
 * the finish methods that end the loading state. The presenter and adapter are created lazily on
 * first use.
 */
package com.welnoto.classcard.ui.user.attend.student

import android.util.Log

import com.scwang.smartrefresh.header.PhoenixHeader
import com.welnoto.classcard.GlideApp
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapContentLinearLayoutManager
import com.welnoto.classcard.model.PersonalAttend
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.ToastyUtil

import kotlinx.android.synthetic.main.fragment_attend_student.*

import net.caldara.isus.log.Syslog

class AttendStudentFragment : FragmentBase(), AttendStudentContact.View {

    companion object {
        private const val TAG = "AttendStudentFragment"
    }

    /**
     * Built with this fragment as its view, so every result comes back through the View methods
     * below.
     */
    private val presenter by lazy {
        AttendStudentPresenter(this)
    }

    private val attendAdapter by lazy {
        AttendStudentAdapter(activity)
    }

    /**
     * These hold the totals last written to the two count views, and addAttendInfo compares
     * against them before rewriting the text.
     */
    private var arriveCount = 0

    private var unArriveCount = 0

    /**
     * This range is sent on every refresh and load-more. It starts as week and changes only in the
     * three tab listeners.
     */
    private var timeType: PersonalAttend.TimeType = PersonalAttend.TimeType.TIME_WEEK

    override fun getContentViewId(): Int = R.layout.fragment_attend_student

    override fun init() {
        // activity!! throws if the fragment is not attached when init runs.
        refreshLayout.setRefreshHeader(PhoenixHeader(activity!!))
        // The listeners are registered before autoRefresh so the refresh it starts reaches the
        // presenter.
        refreshLayout.setOnRefreshListener {
            presenter.getPersonalAttend(true, timeType)
        }
        refreshLayout.setOnLoadMoreListener {
            presenter.getPersonalAttend(false, timeType)
        }
        // Content cannot be touched while a refresh or load-more is running.
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.autoRefresh()

        attendRv.layoutManager = WrapContentLinearLayoutManager(activity)
        attendRv.adapter = attendAdapter

        GlideApp.with(this).load(PreferenceManager.getInstance().userIcon).circleCrop()
                .placeholder(R.mipmap.icon_avatar_default)
                .into(avatarIv)
        nameTv.text = PreferenceManager.getInstance().userName
        classTv.text = getString(R.string.login_success_class, PreferenceManager.getInstance().userClassName)
        teacherTv.text = getString(R.string.login_success_head_teacher, PreferenceManager.getInstance().userMasterName)

        // Each tab marks itself selected and the other two not selected, then switches timeType.
        // autoRefresh reloads from the first page of the new range, even when the tab was already
        // selected.
        weekRl.setOnClickListener {
            weekRl.setBackgroundResource(R.mipmap.purple_selected)
            monthRl.setBackgroundResource(R.mipmap.not_selected)
            allRl.setBackgroundResource(R.mipmap.not_selected)
            timeType = PersonalAttend.TimeType.TIME_WEEK
            refreshLayout.autoRefresh()
        }
        monthRl.setOnClickListener {
            weekRl.setBackgroundResource(R.mipmap.not_selected)
            monthRl.setBackgroundResource(R.mipmap.purple_selected)
            allRl.setBackgroundResource(R.mipmap.not_selected)
            timeType = PersonalAttend.TimeType.TIME_MONTH
            refreshLayout.autoRefresh()
        }
        allRl.setOnClickListener {
            weekRl.setBackgroundResource(R.mipmap.not_selected)
            monthRl.setBackgroundResource(R.mipmap.not_selected)
            allRl.setBackgroundResource(R.mipmap.purple_selected)
            timeType = PersonalAttend.TimeType.TIME_ALL
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Left empty; the fragment always uses its own lazy presenter.
     */
    override fun setPresenter(presenter: AttendStudentContact.Presenter?) {
    }

    /**
     * Replaces the whole list and takes both totals straight from the response.
     */
    override fun setAttendInfo(attendInfo: PersonalAttend) {
        attendAdapter.data = attendInfo.list
        arriveCount = attendInfo.normal
        unArriveCount = attendInfo.mutilated
        arriveCountTv.text = arriveCount.toString()
        unArriveCountTv.text = unArriveCount.toString()
    }

    /**
     * Appends the page, but the totals are replaced by the response's values rather than added up.
     * Each text view is rewritten only when its value changed.
     */
    override fun addAttendInfo(attendInfo: PersonalAttend) {
        attendAdapter.addData(attendInfo.list)
        if(arriveCount != attendInfo.normal) {
            arriveCount = attendInfo.normal
            arriveCountTv.text = arriveCount.toString()
        }
        if(unArriveCount != attendInfo.mutilated) {
            unArriveCount = attendInfo.mutilated
            unArriveCountTv.text = unArriveCount.toString()
        }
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

    /**
     * Logs to Syslog and logcat, then shows a toast. The message may be empty, because the
     * presenter passes "" when the throwable has no message.
     */
    override fun showError(error: String) {
        Syslog.logE("获取个人考勤数据失败：$error")
        Log.e(TAG, "获取个人考勤数据失败：$error")
        ToastyUtil.showError(error)
    }

}
