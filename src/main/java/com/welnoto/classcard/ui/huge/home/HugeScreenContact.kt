/*
 * Pairs the huge-screen presenter and view: the presenter starts polling and card lookups, and the
 * view receives message list changes, the current notice, a found uid or an error text.
 */
package com.welnoto.classcard.ui.huge.home

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.HugeMsgInfo
import com.welnoto.classcard.model.HugeNotice

interface HugeScreenContact {
    interface Presenter : BasePresenter {
        fun launchJob()

        fun searchUser(cardNumber: String)
    }

    interface View : BaseView<Presenter> {
        fun setMsg(msgList: List<HugeMsgInfo>)

        fun addMsg(msgList: List<HugeMsgInfo>)

        fun deleteMsg(msgList: List<HugeMsgInfo>)

        fun updateNotice(notice: HugeNotice?)

        fun foundUser(uid: Long)

        fun showError(error: String)
    }
}
