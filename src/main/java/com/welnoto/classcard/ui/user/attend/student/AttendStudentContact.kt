/*
 * Defines the contract for the personal attendance screen. The presenter fetches one page for a
 * time range, and the view gets a replaced or appended page plus signals that end loading.
 */
package com.welnoto.classcard.ui.user.attend.student

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.PersonalAttend

interface AttendStudentContact {

    interface View : BaseView<Presenter> {
        fun setAttendInfo(attendInfo: PersonalAttend)
        fun addAttendInfo(attendInfo: PersonalAttend)
        fun hideSwipeLoading()
        fun stopLoadMore()
        fun setNoMoreData()
        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        /**
         * isRefresh true starts again from the first page, and false asks for the next page of the
         * same range.
         */
        fun getPersonalAttend(isRefresh: Boolean, type: PersonalAttend.TimeType)
    }

}
