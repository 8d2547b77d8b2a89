/*
 * Polls the meeting list and pushes one chosen meeting, or the empty state, to the view. getInfo
 * subscribes once. The stream runs again 5 seconds after each completion and resubscribes 5
 * seconds after each error, so updates keep coming until unSubscribe disposes the stored
 * Disposable.
 */
package com.welnoto.classcard.ui.meeting

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.Meeting
import com.welnoto.classcard.util.TimeUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class MeetingPresenter(val view: MeetingContract.View) : MeetingContract.Presenter {

    /**
     * Set in onSubscribe. It stays null until getInfo has subscribed, and in that case unSubscribe
     * does nothing.
     */
    var disposable: Disposable? = null

    override fun subscribe() {
    }

    override fun unSubscribe() {
        disposable?.dispose()
    }

    override fun getInfo() {
        AppService.getInstance()
                .meetingInfo
                .repeatWhen { objectObservable -> objectObservable.flatMap { Observable.timer(5, TimeUnit.SECONDS) } }
                .retryWhen { objectObservable -> objectObservable.flatMap { Observable.timer(5, TimeUnit.SECONDS) } }
                .subscribe(object : Observer<List<Meeting>> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(meeting: List<Meeting>) {
                        if (meeting.isEmpty()) {
                            view.showEmpty()
                            return
                        }

                        // Example: with now at 36000 and meetings at 28800–32400 and 39600–43200,
                        // no meeting has now strictly inside it, so the second, upcoming one is
                        // chosen. If now equals a meeting's start, that meeting counts as neither
                        // running nor upcoming.
                        val now = TimeUtil.getSecondsSinceZero()
                        // Terminated meetings are dropped. If every meeting is terminated, the
                        // empty state is shown, just as for an empty list.
                        val meetings = meeting.filter { it.status != Meeting.STATUS_TERMINATION }
                        if (meetings.isEmpty()) {
                            view.showEmpty()
                            return
                        }

                        // Prefer the running meeting, then the next upcoming one, otherwise the last one
                        view.updateInfo(
                                meetings.find { now > it.start && now < it.end } ?:
                                (meetings.find { now < it.start } ?: meetings.last())
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        view.showError(throwable.message ?: "")
                    }

                    override fun onComplete() {
                    }
                })
    }
}
