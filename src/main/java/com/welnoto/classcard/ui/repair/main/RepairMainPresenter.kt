/*
 * Fetches the repair list from AppService, then forwards each emitted RepairList to the view's
 * showRepairList, or an error's message to showError. The subscription's Disposable is kept so
 * that unSubscribe, called from the activity's onDestroy, can cancel it.
 */
package com.welnoto.classcard.ui.repair.main

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.RepairList

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RepairMainPresenter(val view: RepairMainContact.View) : RepairMainContact.Presenter {

    /**
     * Assigned in onSubscribe; each new getRepairList call overwrites it with that request's
     * subscription.
     */
    var disposable: Disposable? = null

    override fun getRepairList() {
        AppService.getInstance().getMyRepair()
            .subscribe(object : Observer<RepairList> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(repairListResp: RepairList) {
                    view.showRepairList(repairListResp)
                }

                override fun onError(e: Throwable) {
                    view.showError(e.message ?: "")
                }

                override fun onComplete() {

                }
            })
    }

    override fun subscribe() {

    }

    override fun unSubscribe() {
        disposable?.dispose()
    }
}
