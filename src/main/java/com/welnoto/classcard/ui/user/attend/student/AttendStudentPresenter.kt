/*
 * Loads the student's attendance page by page for this week, this month or all time, and hands
 * each result to the view. startIndex is the only state kept between calls: a refresh resets it to
 * 0, and each load-more advances it by PAGE_SIZE before the request goes out. A refresh result
 * goes to setAttendInfo and a load-more result to addAttendInfo, and then the matching loading
 * indicator is finished. A page shorter than PAGE_SIZE marks the end of the data.
 */
package com.welnoto.classcard.ui.user.attend.student

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.PersonalAttend
import com.welnoto.classcard.util.TimeUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AttendStudentPresenter(val view: AttendStudentContact.View) : AttendStudentContact.Presenter {

    companion object {
        private const val PAGE_SIZE = 50
    }

    /**
     * Offset of the requested page, advanced before the request is sent, so a failed load-more
     * still moves it forward.
     */
    private var startIndex = 0

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }

    override fun getPersonalAttend(isRefresh: Boolean, type: PersonalAttend.TimeType) {
        startIndex = if(isRefresh) {
            0
        } else {
            // Example: a refresh sets 0, the first load-more sends 50 and the second sends 100.
            startIndex + PAGE_SIZE;
        }
        // Range in seconds; TIME_ALL sends 0 for both bounds
        var startTime = 0L
        var endTime = 0L
        when(type) {
            PersonalAttend.TimeType.TIME_ALL -> {}
            PersonalAttend.TimeType.TIME_WEEK -> {
                // str2long output is divided by 1000, so 1700000000000 is sent as 1700000000.
                startTime = TimeUtil.str2long(TimeUtil.getFirstDayOfWeek()) / 1000
                endTime = TimeUtil.str2long(TimeUtil.getLastDayOfWeek()) / 1000
            }
            PersonalAttend.TimeType.TIME_MONTH -> {
                startTime = TimeUtil.str2long(TimeUtil.getFirstDayOfMonth()) / 1000
                endTime = TimeUtil.str2long(TimeUtil.getLastDayOfMonth()) / 1000
            }
        }
        AppService.getInstance().getPersonalClassAttendList(startTime, endTime, PAGE_SIZE, startIndex)
                .subscribe(object : Observer<PersonalAttend> {

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is registered with the view through addDisposable.
                        view.addDisposable(d)
                    }

                    override fun onNext(t: PersonalAttend) {
                        if(isRefresh) {
                            view.setAttendInfo(t)
                            view.hideSwipeLoading()
                        } else {
                            view.addAttendInfo(t)
                            view.stopLoadMore()
                        }
                        // A page of 30 out of 50 ends load-more. A full page of 50 keeps it
                        // enabled, so the next request may return an empty list.
                        if(t.list.size < PAGE_SIZE) {
                            view.setNoMoreData()
                        }
                    }

                    // The same cleanup runs whether the failed request was a refresh or a
                    // load-more: finish the refresh and mark no more data.
                    override fun onError(e: Throwable) {
                        view.showError(e.message?:"")
                        view.hideSwipeLoading()
                        view.setNoMoreData()
                    }

                    override fun onComplete() {

                    }

                })
    }

}
