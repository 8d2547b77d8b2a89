/*
 * Fetches the attendance window from `AppService` and turns it into two timers. A start timer sets
 * `PreferenceManager.inAttend` to true and calls `launchAttendListener` on the main thread. An end
 * timer sets the flag back to false. The request, the start timer and the end timer each have
 * their own `CompositeDisposable`, which is cleared before a new one is added, so repeated calls
 * replace timers rather than stack them. `destroy` cancels all three.
 */
package com.welnoto.classcard.util

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.AttendClassModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object AttendProcessor {

    private val netCompositeDisposable by lazy {
        CompositeDisposable()
    }

    // 考勤开始定时任务
    private val startCompositeDisposable by lazy {
        CompositeDisposable()
    }

    // 考勤结束定时任务
    private val endCompositeDisposable by lazy {
        CompositeDisposable()
    }

    var launchAttendListener: () -> Unit = { }

    fun destroy() {
        netCompositeDisposable.clear()
        startCompositeDisposable.clear()
        endCompositeDisposable.clear()
    }

    fun getAttendTime() {
        // This cancels a request that is still pending, so only the newest fetch can reschedule.
        netCompositeDisposable.clear()
        netCompositeDisposable.add(
            AppService.getInstance().classAttendList
                .observeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        SyslogUtil.logE("考勤时间获取失败：${it.message}")
                    },
                    onNext = {
                        schedule(it)
                    }
                )
        )
    }

    private fun schedule(attendInfo: AttendClassModel) {
        // The clear runs before the early returns, so a window with a zero start or an end already
        // passed still cancels a pending start timer. It leaves the end timer running.
        startCompositeDisposable.clear()

        // 如果考勤时间为0，忽略
        if (attendInfo.signProduceStart == 0L) {
            return
        }

        // 如果已经超过考勤结束时间，忽略
        val leftTs = attendInfo.signProduceEnd - TimeUtil.getSecondsSinceZero()
        if (leftTs <= 0) {
            return
        }

        // 定时任务，开启考勤
        val startInterval = attendInfo.signProduceStart - TimeUtil.getSecondsSinceZero()
        // A negative interval is clamped to 0. For example, with start 100, end 500 and now 200,
        // the interval is -100, so attendance starts at once because the window is still open.
        startCompositeDisposable.add(Observable.timer(if (startInterval > 0) startInterval else 0, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                PreferenceManager.getInstance().inAttend = true
                launchAttendListener.invoke()
            }
        )
        updateAttendFinishTs(attendInfo.signProduceEnd)
    }

    /**
     * This can be called on its own to move the end time. `Observable.timer` with no `observeOn`
     * fires on RxJava's computation scheduler, not the main thread.
     */
    fun updateAttendFinishTs(ts: Long) {
        endCompositeDisposable.clear()
        // 定时任务，结束考勤
        val endInterval = ts - TimeUtil.getSecondsSinceZero()
        endCompositeDisposable.add(Observable
            .timer(if (endInterval > 0) endInterval else 0, TimeUnit.SECONDS)
            .subscribe {
                PreferenceManager.getInstance().inAttend = false
            }
        )
    }

}
