/*
 * Declares the contract between the message slideshow screen and its presenter. The presenter
 * loads a pupil's messages by uid and per contact, and the view receives contacts, one contact's
 * messages, read counts and errors.
 */
package com.welnoto.classcard.ui.huge.msg

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User

interface HugeMessageContact {
    interface Presenter : BasePresenter {
        fun getLeaveMessage(uid: Long)
        fun getContactMessage(user: User)
    }

    interface View : BaseView<Presenter> {
        fun showError(error: String)
        fun messageUnreadMarked(count: Int)
        /**
         * data maps each contact's uid to that contact's messages.
         */
        fun showLeaveMessage(users: List<User>, data: Map<String, List<ChatMsg>>)
        fun showContactMessage(user: User, data: List<ChatMsg>)
    }
}
