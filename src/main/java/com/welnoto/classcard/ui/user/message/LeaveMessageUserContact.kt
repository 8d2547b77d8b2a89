/*
 * Defines the contract for the message screen. The presenter loads leave messages, loads one
 * contact's conversation and sends a message. The view receives users with chat lists keyed by
 * string, an unread count, and the result of each send.
 */
package com.welnoto.classcard.ui.user.message

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.User

interface LeaveMessageUserContact {
    interface Presenter:BasePresenter {
        fun getLeaveMessage()
        fun getContactMessage(user: User)
        fun sendMessage(message: String)
    }
    interface View:BaseView<Presenter> {
        fun showLeaveMessage(users:List<User>,data: Map<String,List<ChatMsg>>)
        fun messageUnreadMarked(count:Int)
        fun showContactMessage(user: User,data: List<ChatMsg>)
        fun messageSendFailed(error:String)
        fun messageSendSuccess(data:ChatMsg)
    }
}
