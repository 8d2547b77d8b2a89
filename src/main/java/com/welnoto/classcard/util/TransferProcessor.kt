/*
 * Drives a shared "in transfer" flag from up to two time windows fetched from AppService.
 * getTransferTime loads the windows into parallel start and end queues, merging them if they
 * overlap, then calls schedule. schedule takes the next unexpired window and arms a start timer
 * and an end timer; the end timer clears the flag and calls schedule again, so windows are used in
 * order. All timer callbacks run on the main thread, and destroy cancels pending requests and
 * timers but leaves the queues.
 */
package com.welnoto.classcard.util

import com.welnoto.classcard.api.AppService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.LinkedList
import java.util.concurrent.TimeUnit

// 负责在接送时间管理接送页面跳转与退出
object TransferProcessor {
    private val netCompositeDisposable by lazy { CompositeDisposable() }
    private val startCompositeDisposable by lazy { CompositeDisposable() }
    private val endCompositeDisposable by lazy { CompositeDisposable() }
    /**
     * startTimes and endTimes are parallel queues: position i in each describes one window, so
     * they must be added to and removed from together.
     */
    private val startTimes = LinkedList<Long>()
    private val endTimes = LinkedList<Long>()
    var launchTransferListener: () -> Unit = {}

    fun destroy() {
        netCompositeDisposable.clear()
        startCompositeDisposable.clear()
        endCompositeDisposable.clear()
    }

    fun getTransferTime() {
        netCompositeDisposable.clear()
        netCompositeDisposable += AppService.getInstance().transferTime
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            SyslogUtil.logE("接送时间获取失败：${it.message}")
                        },
                        onNext = {
                            startTimes.clear()
                            endTimes.clear()
                            if (it.inStartTime != 0L) {
                                // A zero start means that window is absent; the inbound window is
                                // always queued before the outbound one.
                                startTimes += it.inStartTime
                                endTimes += it.inEndTime
                            }
                            if (it.outStartTime != 0L) {
                                startTimes += it.outStartTime
                                endTimes += it.outEndTime
                            }

                            // 两段时间重叠时合并为一段：保留第一段的开始和第二段的结束
                            if (startTimes.size > 1 && startTimes.last <= endTimes.first) {
                                // remove() drops the first end and removeLast() drops the second
                                // start, so windows 100–200 and 150–300 become 100–300.
                                endTimes.remove()
                                startTimes.removeLast()
                            }

                            schedule()
                        }
                )
    }

    private fun schedule() {
        startCompositeDisposable.clear()
        if (startTimes.isNotEmpty()) {
            val inStartTime = startTimes.poll()
            val inEndTime = endTimes.poll()
            val now = TimeUtil.getSecondsSinceZero()
            // An already finished window is dropped and the next one is tried; the recursion stops
            // when the queues are empty.
            if (inEndTime <= now) {
                schedule()
                return
            }
            // A window already underway starts at once: start 100 with now 130 gives delay -30,
            // which is clamped to 0.
            val delay = inStartTime - now
            startCompositeDisposable += Observable.timer(if (delay > 0) delay else 0, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        PreferenceManager.getInstance().isInTransfer = true
                        launchTransferListener()
                    }
            updateTransferFinishTs(inEndTime)
        } else {
            // 没有待处理的接送时间，直接结束接送状态
            endCompositeDisposable.clear()
            PreferenceManager.getInstance().isInTransfer = false
        }
    }

    // 在接送结束时间清除接送状态，并安排下一段接送
    private fun updateTransferFinishTs(finishTs: Long) {
        endCompositeDisposable.clear()
        val now = TimeUtil.getSecondsSinceZero()
        val delay = finishTs - now
        // This timer is moved to the main thread, so schedule() runs where the lists are rebuilt.
        endCompositeDisposable += Observable.timer(if (delay > 0) delay else 0, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    PreferenceManager.getInstance().isInTransfer = false
                    // Moves on to the next queued window, or clears the flag if none remain.
                    schedule()
                }
    }
}
