/*
 * Sends one repair request through AppService and translates its single response for the view. A
 * response code of 0 calls createSuccess; any other code passes the server's msg to showError. A
 * transport error passes the exception message, or an empty string, to showError. The subscription
 * is kept here and also registered with the view.
 */
package com.welnoto.classcard.ui.repair.report

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.api.LslResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RepairReportPresenter(val view: RepairReportContact.View) : RepairReportContact.Presenter {

    /**
     * Holds only the most recent request's subscription; a second createRepair call replaces the
     * earlier one.
     */
    var disposable: Disposable? = null

    override fun subscribe() {
    }

    override fun unSubscribe() {
        disposable?.dispose()
    }

    override fun createRepair(name: String, content: String, reason: Int, cost: String, image: String) {
        AppService.getInstance()
            .createRepair(name, content, reason, cost, image)
            .subscribe(object: Observer<LslResponse<Void>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept for unSubscribe, and handed to the view, which disposes every request
                    // when the screen is destroyed.
                    disposable = d
                    view.addDisposable(d)
                }

                override fun onNext(t: LslResponse<Void>) {
                    if (t.code == 0) {
                        view.createSuccess()
                    } else {
                        view.showError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // A Throwable with a null message is reported as an empty string.
                    view.showError(e.message ?: "")
                }
            })
    }
}
