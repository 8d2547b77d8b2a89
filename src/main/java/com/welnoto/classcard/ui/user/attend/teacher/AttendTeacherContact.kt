/*
 * A view and presenter contract for loading one class's attendance and showing either the result
 * or an error text.
 */
package com.welnoto.classcard.ui.user.attend.teacher

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.AttendClassModel

interface AttendTeacherContact {

    interface View : BaseView<Presenter> {

        fun showAttendInfo(attendInfo: AttendClassModel)

        fun showError(error: String)
    }

    interface Presenter : BasePresenter {

        /**
         * The fragment passes no date on first load, and a date in seconds when one is picked.
         */
        fun getClassAttendList(date: Long = 0)
    }
}
