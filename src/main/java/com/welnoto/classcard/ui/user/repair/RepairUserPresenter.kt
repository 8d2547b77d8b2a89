/*
 * Runs the three repair requests on AppService and forwards each result to the view. Each call
 * subscribes an anonymous Observer and hands its disposable to view.addDisposable, so the view can
 * cancel pending requests. The presenter keeps no state of its own, and its subscribe and
 * unSubscribe hooks do nothing.
 */
package com.welnoto.classcard.ui.user.repair

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.api.LslResponse
import com.welnoto.classcard.model.RepairDetail
import com.welnoto.classcard.model.RepairList

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RepairUserPresenter(val view: RepairUserContact.View): RepairUserContact.Presenter {

    override fun getRepairList() {
        AppService.getInstance()
            .myRepair
            .subscribe(object: Observer<RepairList> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(repairList: RepairList) {
                    view.showRepairList(repairList)
                }

                override fun onError(e: Throwable) {
                    // A failure without a message reaches the view as an empty string.
                    view.showError(e.message?:"")
                }
            })
    }

    override fun getRepairDetail(id: String) {
        AppService.getInstance()
            .getRepairDetail(id)
            .subscribe(object: Observer<RepairDetail> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(resp: RepairDetail) {
                    view.showDetail(resp)
                }

                override fun onError(e: Throwable) {
                    // Detail failures go through showError, the same callback as list failures,
                    // not through createError.
                    view.showError(e.message?:"")
                }
            })
    }

    override fun createRepair(name: String, content: String, reason: Int, cost: String, image: String) {
        AppService.getInstance()
            .createRepair(name, content, reason, cost, image)
            .subscribe(object: Observer<LslResponse<Void>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(resp: LslResponse<Void>) {
                    // A response that arrives with a nonzero code counts as a failed creation and
                    // passes the server's msg on. For example, code 0 calls createSuccess, while
                    // code 1 calls createError(msg).
                    if (resp.code == 0) {
                        view.createSuccess()
                    }
                    else {
                        view.createError(resp.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // Stream errors also end in createError, so creation has a single failure
                    // callback on the view.
                    view.createError(e.message?:"")
                }
            })
    }

    override fun subscribe() {

    }

    override fun unSubscribe() {

    }
}
