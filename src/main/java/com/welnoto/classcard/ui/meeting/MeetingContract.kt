/*
 * Defines the calls between the meeting screen and its presenter: the presenter fetches data, and
 * the view shows a meeting, the empty state or an error.
 */
package com.welnoto.classcard.ui.meeting

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.Meeting

interface MeetingContract {
    interface View : BaseView<Presenter> {
        fun updateInfo(meeting: Meeting)

        fun showError(error: String)

        fun showEmpty()
    }

    interface Presenter : BasePresenter {
        fun getInfo()
    }
}
