/*
 * Shows one meeting's details, its QR code and its members, split into a not-checked-in grid and a
 * checked-in grid, all refreshed by MeetingPresenter. init wires both RecyclerViews and starts the
 * presenter's fetch. The presenter then calls updateInfo, showEmpty or showError, possibly many
 * times, and onDestroy disposes its subscription. The activity owns the two member lists and hands
 * them to the adapters on each update.
 */
package com.welnoto.classcard.ui.meeting

import android.os.Bundle
import android.util.Log
import android.view.View

import com.dornemex.anke.framework.ImageViewUtils
import com.welnoto.classcard.R
import com.welnoto.classcard.base.ActivityBase
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.Meeting
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.view.TitleView

import kotlinx.android.synthetic.main.activity_meeting.*

import net.caldara.isus.log.Syslog

class MeetingActivity : ActivityBase(), MeetingContract.View {

    companion object {
        private const val TAG = "MeetingActivity"
    }

    override fun getTitleView(): TitleView {
        return title_view
    }

    /**
     * Created lazily, with this activity as its view, on first use in init.
     */
    private val presenter by lazy { MeetingPresenter(this) }

    private val unCheckInMembers = arrayListOf<Meeting.MeetingMember>()

    private val checkInMembers = arrayListOf<Meeting.MeetingMember>()

    private val unCheckInAdapter by lazy { MeetingCheckInAdapter(this) }
    private val checkInAdapter by lazy { MeetingCheckInAdapter(this) }

    override fun init(savedInstanceState: Bundle?) {
        backBtn.setOnClickListener { finish() }

        // Each grid has four columns, and both grids use the same kind of layout manager.
        unCheckInRv.layoutManager = WrapGridLayoutManager(this, 4)
        unCheckInRv.adapter = unCheckInAdapter

        checkInRv.layoutManager = WrapGridLayoutManager(this, 4)
        checkInRv.adapter = checkInAdapter

        presenter.getInfo()
    }

    override fun setPresenter(presenter: MeetingContract.Presenter) {
    }

    override fun translucentStatusBar(): Boolean {
        return true
    }

    override fun isHideVirtualKey(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_meeting
    }

    override fun updateInfo(meeting: Meeting) {
        dataLayout.visibility = View.VISIBLE
        emptyLayout.visibility = View.GONE
        nameTv.text = meeting.name
        // Puts the date, start time, end time and room on one line. The stored values are
        // multiplied by 1000 before formatting, and start and end are first offset by
        // TimeUtil.getSecondeZero().
        timeTv.text = "${TimeUtil.toDate(meeting.date.toLong() * 1000)} " +
                "${TimeUtil.toTime((meeting.start + TimeUtil.getSecondeZero()).toLong() * 1000)}-${
                TimeUtil.toTime((meeting.end + TimeUtil.getSecondeZero()).toLong() * 1000)
                } ${meeting.roomName}"

        ImageViewUtils.setBase64(qrIv, meeting.qrCode, 0)

        // Cleared before refilling because updateInfo runs again on every poll, and appending
        // would duplicate members.
        unCheckInMembers.clear()
        checkInMembers.clear()

        // Only isRegisted values 0 and 1 are sorted, so a member with any other value lands in
        // neither list nor either count.
        unCheckInMembers.addAll(meeting.members.filter { it.isRegisted == 0 })
        checkInMembers.addAll(meeting.members.filter { it.isRegisted == 1 })

        unCheckInAdapter.setData(unCheckInMembers)
        checkInAdapter.setData(checkInMembers)

        unCheckInTv.text = getString(R.string.meeting_un_check_in, unCheckInMembers.size)
        checkInTv.text = getString(R.string.meeting_check_in, checkInMembers.size)
    }

    override fun showEmpty() {
        dataLayout.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
    }

    override fun showError(error: String) {
        Syslog.logE("获取会议考勤数据失败：$error")
        Log.e(TAG, "获取会议考勤数据失败：$error")
        ToastyUtil.showError(error)
    }

    override fun onDestroy() {
        presenter.unSubscribe()
        super.onDestroy()
    }
}
