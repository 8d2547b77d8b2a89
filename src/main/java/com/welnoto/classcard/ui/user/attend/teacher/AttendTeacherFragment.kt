/*
 * Shows a class's attendance for one day as two grids, arrived and not arrived, with their counts
 * and a circular progress of arrived over total. init sets up the grids, adapters and header
 * texts, hooks the date picker, then asks the presenter for the default date. The presenter
 * answers through showAttendInfo, which splits members on normal == 1, refreshes the counts and
 * progress, and hands the two lists to the adapters. Picking a date first clears every list, count
 * and progress value, then fetches again.
 */
package com.welnoto.classcard.ui.user.attend.teacher

import android.util.Log
import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapGridLayoutManager
import com.welnoto.classcard.model.AttendClassModel
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil
import com.welnoto.classcard.widgets.dateview.DateEntity
import com.welnoto.classcard.widgets.dateview.DateView
import kotlinx.android.synthetic.main.fragment_attend_teacher.*
import net.caldara.isus.log.Syslog

class AttendTeacherFragment : FragmentBase(), AttendTeacherContact.View {

    companion object {
        private const val TAG = "AttendTeacherFragment"
    }

    /**
     * Built on first use with this fragment as its view; setPresenter ignores the one it is given.
     */
    private val presenter by lazy {
        AttendTeacherPresenter(this)
    }

    private val arriveAdapter by lazy {
        AttendTeacherAdapter(activity)
    }

    private val unArriveAdapter by lazy {
        AttendTeacherAdapter(activity)
    }

    /**
     * The same list objects are handed to the adapters on every refresh; showAttendInfo clears and
     * refills them in place.
     */
    private val arriveList by lazy {
        ArrayList<AttendClassModel.SignMember>()
    }

    private val unArriveList by lazy {
        ArrayList<AttendClassModel.SignMember>()
    }

    /**
     * The shown code never sets it back to false, so after the first pick the date label is only
     * set by picks.
     */
    private var isChangeDate = false

    override fun init() {
        // Both grids lay out ten members per row.
        arriveRv.layoutManager = WrapGridLayoutManager(activity, 10)
        unArriveRv.layoutManager = WrapGridLayoutManager(activity, 10)

        arriveRv.adapter = arriveAdapter
        unArriveRv.adapter = unArriveAdapter

        arriveTv.text = getString(R.string.arrive, 0)
        unArriveTv.text = getString(R.string.attend_not_arrive_teacher, 0)

        classNameTv.text = PreferenceManager.getInstance().userClassName
        schoolTv.text = net.caldara.isus.preference.PreferenceManager.instance.getSchoolName()
        teacherTv.text = getString(R.string.login_success_head_teacher,
            PreferenceManager.getInstance().userMasterName)

        // 日期选择器选择
        dateView.setOnSelectListener(object: DateView.OnSelectListener {
            override fun onSelected(entity: DateEntity?) {
                // A null entry, or one whose million is 0, is ignored and triggers no reload.
                if (entity != null && entity.million != 0L) {
                    arriveList.clear()
                    unArriveList.clear()
                    arriveAdapter.setData(arriveList)
                    unArriveAdapter.setData(unArriveList)
                    arriveTv.text = getString(R.string.arrive, 0)
                    unArriveTv.text = getString(R.string.attend_not_arrive_teacher, 0)
                    // Zeroing max and progress keeps the previous day's ratio from showing while
                    // the new request runs.
                    circlePb.maxProgress = 0
                    circlePb.progress = 0
                    // million is in milliseconds, the same unit as System.currentTimeMillis used
                    // below; e.g. 1700000 becomes 1700 seconds for the request.
                    presenter.getClassAttendList(entity.million / 1000)
                    dateTv.text = TimeUtil.dateToWeekAndDate2(entity.million)
                    isChangeDate = true
                }
            }
        })

        presenter.getClassAttendList()
    }

    override fun showAttendInfo(attendInfo: AttendClassModel) {
        arriveList.clear()
        unArriveList.clear()

        // An empty name keeps the head teacher name read from preferences in init.
        if (attendInfo.classHeadName.isNotEmpty()) {
            teacherTv.text = getString(R.string.login_success_head_teacher, attendInfo.classHeadName)
        }

        if (!isChangeDate) {
            // 没有切换日期时情况显示时间，因为如果切换日期时，查询的是以前的日期，这里显示的就不是当前时间了
            dateTv.text = TimeUtil.dateToWeekAndDate2(System.currentTimeMillis())
        }

        timeTv.text = getString(R.string.attend_time_interval,
            TimeUtil.getSecondsSinceZeroByTime(attendInfo.signProduceStart),
            TimeUtil.getSecondsSinceZeroByTime(attendInfo.signProduceEnd))

        // 到达人员
        arriveList.addAll(attendInfo.signMembers.filter { it.normal == 1 })
        // 没有到达人员
        unArriveList.addAll(attendInfo.signMembers.filter { it.normal != 1 })

        // Total members set the maximum and arrived members the progress, e.g. 30 members with 24
        // arrived gives 24 of 30.
        circlePb.maxProgress = attendInfo.signMembers.size
        circlePb.progress = arriveList.size

        arriveTv.text = getString(R.string.arrive, arriveList.size)
        unArriveTv.text = getString(R.string.attend_not_arrive_teacher, unArriveList.size)

        // Adapters are given the lists only after both are filled and the counts set.
        arriveAdapter.setData(arriveList)
        unArriveAdapter.setData(unArriveList)
    }

    /**
     * The message goes to the system log, Logcat and an error toast; a date pick has already
     * cleared the lists, so they stay empty.
     */
    override fun showError(error: String) {
        Syslog.logE("获取班级考勤数据失败：$error")
        Log.e(TAG, "获取班级考勤数据失败：$error")
        ToastyUtil.showError(error)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_attend_teacher
    }

    /**
     * Left empty because the presenter comes from the lazy property above.
     */
    override fun setPresenter(presenter: AttendTeacherContact.Presenter) {

    }
}
