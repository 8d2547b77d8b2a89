/*
 * Fetches one repair record from AppService and forwards it to the view. The disposable is
 * captured when the subscription starts, so unSubscribe can cancel the request.
 */
package com.welnoto.classcard.ui.repair.detail

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.RepairDetail

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 报修详情
 */
class RepairDetailPresenter(val view: RepairDetailContact.View) : RepairDetailContact.Presenter {
    /**
     * Holds only the latest subscription, so a second getRepairDetail call overwrites it and
     * unSubscribe then cancels just that one.
     */
    var disposable: Disposable? = null
    override fun subscribe() {

    }

    override fun getRepairDetail(id: String) {
        val getRepairDetail = AppService.getInstance().getRepairDetail(id)

        getRepairDetail.subscribe(object : Observer<RepairDetail> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(repairDetail: RepairDetail) {
                view.showDetail(repairDetail)
            }

            override fun onError(e: Throwable) {
                view.showError(e.message ?: "")
            }
        })
    }


    override fun unSubscribe() {
        disposable?.dispose()
    }
}
