/*
 * Loads the logged-in user's home tabs and unread message count from AppService and hands them to
 * the view. Each request passes its Disposable to the view on subscribe. The user's type and uid
 * come from PreferenceManager. subscribe and unSubscribe do nothing.
 */
package com.welnoto.classcard.ui.user.home

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.ChatMsg
import com.welnoto.classcard.model.MenuList
import com.welnoto.classcard.model.UserInfoModel
import com.welnoto.classcard.util.PreferenceManager
import com.welnoto.classcard.util.SyslogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeUserPresenter(val view: HomeUserContact.View) : HomeUserContact.Presenter {

    /**
     * Anyone not stored as a student, a visitor included, gets the teacher menu.
     */
    override fun getMenuList() {
        // The menu is asked for the logged-in user's type.
        val userType = if (PreferenceManager.getInstance().isStudent()) UserInfoModel.TYPE_STUDENT else UserInfoModel.TYPE_TEACHER
        AppService.getInstance().getMenuList(userType)
            .subscribe(object : Observer<MenuList> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(t: MenuList) {
                    // A null list becomes an empty one, so the view always gets a list.
                    view.showMenuList(t.list ?: listOf())
                }

                override fun onError(e: Throwable) {
                    view.showError(e.message ?: "")
                }

                override fun onComplete() {
                }
            })
    }

    override fun getUnreadMessageCount() {
        AppService.getInstance().getSessions()
            .subscribe(object : Observer<List<ChatMsg>> {
                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(t: List<ChatMsg>) {
                    // Read when the answer arrives, so the count is for whoever is logged in at
                    // that moment.
                    val uid = PreferenceManager.getInstance().uid
                    // Counts messages addressed to this user and still unread. For example, three
                    // messages, two to this user of which one is unread, give 1.
                    view.showUnreadMessageCount(t.count { it.to == uid && it.stats == ChatMsg.STATS_UNREAD })
                }

                override fun onError(e: Throwable) {
                    // Only logged; the view gets no call on failure.
                    SyslogUtil.logE("获取未读消息失败：${e.message}")
                }

                override fun onComplete() {
                }
            })
    }

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }
}
