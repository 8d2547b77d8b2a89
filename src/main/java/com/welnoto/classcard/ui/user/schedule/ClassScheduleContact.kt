/*
 * Links the schedule view and its presenter: getClassSchedule loads a course table and answers
 * through showClassSchedule or showError.
 */
package com.welnoto.classcard.ui.user.schedule

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.CourseTab

interface ClassScheduleContact {

    interface View: BaseView<Presenter> {

        fun showClassSchedule(schedule: CourseTab)
        fun showError(error: String)
    }

    interface Presenter: BasePresenter {

        fun getClassSchedule()
    }
}
