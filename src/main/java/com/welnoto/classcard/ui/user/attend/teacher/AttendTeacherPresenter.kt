/*
 * Requests class attendance from AppService and passes each emitted result to the view's
 * showAttendInfo, or the error message to showError. The subscription is handed to the view
 * through addDisposable, which is where disposing it is left to; subscribe and unSubscribe do
 * nothing.
 */
package com.welnoto.classcard.ui.user.attend.teacher

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.AttendClassModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AttendTeacherPresenter(val view: AttendTeacherContact.View)
    : AttendTeacherContact.Presenter {

    /**
     * The date is forwarded as given, so the default 0 reaches AppService unchanged.
     */
    override fun getClassAttendList(date: Long) {
        AppService.getInstance().getClassAttendList(date)
            .subscribe(object : Observer<AttendClassModel> {

                override fun onSubscribe(disposable: Disposable) {
                    view.addDisposable(disposable)
                }

                override fun onNext(attendInfo: AttendClassModel) {
                    view.showAttendInfo(attendInfo)
                }

                override fun onError(throwable: Throwable) {
                    // A throwable with no message is reported as an empty string.
                    view.showError(throwable.message ?: "")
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
