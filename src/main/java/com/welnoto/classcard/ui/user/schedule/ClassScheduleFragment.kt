/*
 * Shows the class timetable, with a horizontal row of days on top and the chosen day's courses
 * below. init wires up both lists and asks the presenter for the schedule. When the schedule
 * arrives, the per-day course lists are stored in dayList. Both that arrival and a tap on a day
 * refresh the course list for currentDay.
 */
package com.welnoto.classcard.ui.user.schedule

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.welnoto.classcard.R
import com.welnoto.classcard.base.FragmentBase
import com.welnoto.classcard.base.WrapContentLinearLayoutManager
import com.welnoto.classcard.model.CourseTab
import com.welnoto.classcard.util.TimeUtil
import com.welnoto.classcard.util.ToastyUtil

import kotlinx.android.synthetic.main.fragment_class_schedule.*

import net.caldara.isus.log.Syslog

/**
 *  description：课程表页面
 */

class ClassScheduleFragment: FragmentBase(), ClassScheduleContact.View {

    private val presenter by lazy { ClassSchedulePresenter(this) }

    private val courseAdapter: CourseInfoAdapter by lazy { CourseInfoAdapter(activity) }

    /**
     * Holds one course list per day, indexed the same way as currentDay. It stays empty until the
     * presenter answers.
     */
    private val dayList = mutableListOf<List<CourseTab.Course>>()

    /**
     * Zero-based day index: a weekday value of 3 from TimeUtil selects dayList[2].
     */
    private var currentDay = TimeUtil.getWeekDay() - 1

    companion object {
        private const val TAG = "ClassScheduleFragment"
    }

    override fun getContentViewId(): Int = R.layout.fragment_class_schedule

    override fun setPresenter(presenter: ClassScheduleContact.Presenter?) {
    }

    override fun init() {
        weekRv.layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        weekRv.adapter = ScheduleDayAdapter(requireActivity(), currentDay) {
            currentDay = it

            // The course list is cleared rather than indexed out of range. This happens before the
            // schedule loads, or when fewer days came back than the index.
            if (currentDay < dayList.size) {
                courseAdapter.setData(dayList[currentDay])
            }
            else {
                courseAdapter.setData(emptyList())
            }
        }

        courseRv.layoutManager = WrapContentLinearLayoutManager(activity)
        courseRv.adapter = courseAdapter

        presenter.getClassSchedule()
    }

    override fun showClassSchedule(schedule: CourseTab) {
        dayList.clear()
        dayList.addAll(schedule.list)

        if (currentDay < dayList.size) {
            courseAdapter.setData(dayList[currentDay])
        }
        else {
            courseAdapter.setData(emptyList())
        }
    }

    override fun showError(error: String) {
        Syslog.logE("获取课程表失败：$error")
        Log.e(TAG, "获取课程表失败：$error")
        ToastyUtil.showError(error)
    }
}
