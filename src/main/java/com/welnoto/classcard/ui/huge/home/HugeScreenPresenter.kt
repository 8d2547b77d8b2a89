/*
 * Polls the server every 10 seconds for notices and parent messages and passes the results to the
 * view. Each request's Disposable is handed to the view through addDisposable. Messages are kept
 * in localMsgList and compared by uid against each reply. The view gets a full setMsg only when
 * either side is empty, and otherwise gets just the added and removed entries.
 */
package com.welnoto.classcard.ui.huge.home

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.CardIdBindingInfo
import com.welnoto.classcard.model.HugeMsgInfo
import com.welnoto.classcard.model.HugeNotice

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class HugeScreenPresenter(val view: HugeScreenContact.View) : HugeScreenContact.Presenter {

    /**
     * Mirrors what the view was last told, and must change together with each view call below.
     */
    private val localMsgList = mutableListOf<HugeMsgInfo>()

    override fun launchJob() {
        // An initial delay of 0 fires the first fetch at once, then one tick every 10 seconds.
        view.addDisposable(Observable.interval(0, 10, TimeUnit.SECONDS).subscribe {
            fetchNotice()
            fetchMsg()
        })
    }

    override fun searchUser(cardNumber: String) {
        AppService.getInstance().searchUid(cardNumber)
                .subscribe(object : Observer<CardIdBindingInfo> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.addDisposable(d)
                    }

                    override fun onNext(t: CardIdBindingInfo) {
                        view.foundUser(t.uid)
                    }

                    override fun onError(t: Throwable) {
                        // A null message becomes an empty string.
                        view.showError(t.message ?: "")
                    }
                })
    }

    override fun subscribe() {
    }

    private fun fetchNotice() {
        AppService.getInstance().hugeNoticeList.subscribe(object : Observer<List<HugeNotice>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                view.addDisposable(d)
            }

            override fun onNext(t: List<HugeNotice>) {
                // Only the first notice with STATUS_START is shown; null is passed on when none
                // matches.
                val notice = t.find { it.status == HugeNotice.STATUS_START }
                view.updateNotice(notice)
            }

            override fun onError(t: Throwable) {
                view.showError("更新公告列表失败：" + t.message)
            }
        })
    }

    private fun fetchMsg() {
        AppService.getInstance().hugeParentMsgList.subscribe(object : Observer<List<HugeMsgInfo>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                view.addDisposable(d)
            }

            override fun onNext(t: List<HugeMsgInfo>) {
                if (t.isNotEmpty()) {
                    // Entries are diffed by uid only: local [1,2] and reply [2,3] add [3], then
                    // remove [1], leaving [2,3]. An entry whose uid is unchanged is not refreshed,
                    // even if its other fields differ.
                    if (localMsgList.isNotEmpty()) {
                        val addList = mutableListOf<HugeMsgInfo>()
                        val removeList = mutableListOf<HugeMsgInfo>()
                        t.forEach { new ->
                            localMsgList.find { it.uid == new.uid }.run {
                                if (this == null) {
                                    addList.add(new)
                                }
                            }
                        }
                        localMsgList.addAll(addList)
                        // addMsg and deleteMsg are called even when their lists are empty.
                        view.addMsg(addList)
                        // The new entries were already appended, but they are also in the reply,
                        // so this pass never removes them.
                        localMsgList.forEach { old ->
                            t.find { it.uid == old.uid }.run {
                                if (this == null) {
                                    removeList.add(old)
                                }
                            }
                        }
                        localMsgList.removeAll(removeList)
                        view.deleteMsg(removeList)
                    } else {
                        localMsgList.addAll(t)
                        // The view is given localMsgList itself, not a copy.
                        view.setMsg(localMsgList)
                    }
                } else {
                    localMsgList.clear()
                    view.setMsg(localMsgList)
                }
            }

            override fun onError(t: Throwable) {
                view.showError("更新留言列表失败：" + t.message)
            }
        })
    }

    override fun unSubscribe() {
    }
}
