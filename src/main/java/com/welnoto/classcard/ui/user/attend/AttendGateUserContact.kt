/*
 * Pairs the gate attendance screen with its presenter. The presenter fetches pages and calls back
 * into the view to replace or append rows and to end loading states.
 */
package com.welnoto.classcard.ui.user.attend

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.AttendGateModel

interface AttendGateUserContact{
    interface View : BaseView<Presenter> {
        fun setAttendList(attendGateModels: List<AttendGateModel>)
        fun addAttendList(attendGateModels: List<AttendGateModel>)
        fun hideSwipeLoading()
        fun stopLoadMore()
        fun setNoMoreData()
        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        /**
         * isRefresh restarts from the first page, and personal selects the per-user list instead
         * of the general one.
         */
        fun getAttendList(isRefresh: Boolean, personal: Boolean)
    }
}
