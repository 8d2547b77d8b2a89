/*
 * Loads the course table for the current user's class and passes it to the view. The class id is
 * read from PreferenceManager at call time. Results are observed on the Android main thread, so
 * showClassSchedule and showError can update views directly.
 */
package com.welnoto.classcard.ui.user.schedule

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.CourseTab
import com.welnoto.classcard.util.PreferenceManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ClassSchedulePresenter(val view: ClassScheduleContact.View): ClassScheduleContact.Presenter {

    override fun getClassSchedule() {
        AppService.getInstance()
            .getCourseTabLocal(PreferenceManager.getInstance().userClassId.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<CourseTab> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    view.addDisposable(d)
                }

                override fun onNext(schedule: CourseTab) {
                    view.showClassSchedule(schedule)
                }

                override fun onError(e: Throwable) {
                    // A null error message reaches the view as an empty string.
                    view.showError(e.message?:"")
                }
            })
    }

    override fun subscribe() {

    }

    override fun unSubscribe() {

    }
}
