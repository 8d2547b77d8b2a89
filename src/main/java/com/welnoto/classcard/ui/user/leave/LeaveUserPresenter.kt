/*
 * Loads leave-request data through AppService observables and hands each result or error to the
 * view. Every request registers its Disposable with the view through addDisposable as soon as it
 * is subscribed, so the view holds every pending call. getLeaveList keeps a paging offset across
 * calls: a refresh resets it and a load-more advances it, and the view is told whether more pages
 * may follow. Creating and cancelling a leave report success or failure through their own view
 * callbacks instead of showError.
 */
package com.welnoto.classcard.ui.user.leave

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.api.LslResponse
import com.welnoto.classcard.model.LeaveInfo
import com.welnoto.classcard.util.TimeUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LeaveUserPresenter(val view: LeaveUserContact.View) : LeaveUserContact.Presenter {
    override fun subscribe() {

    }

    override fun unSubscribe() {
    }

    companion object {
        /**
         * Serves both as the step between page offsets and as the threshold for detecting the last
         * page.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Offset of the first record to request, shared by successive getLeaveList calls.
     */
    private var startIndex = 0

    override fun getLeaveType() {
        AppService.getInstance().leaveType.subscribe(object : Observer<HashMap<String, String>> {
            override fun onComplete() {

            }

            override fun onSubscribe(disposable: Disposable) {
                view.addDisposable(disposable)
            }

            override fun onNext(leaveType: HashMap<String, String>) {
                view.setLeaveType(leaveType)
            }

            override fun onError(throwable: Throwable) {
                view.showError(throwable.message ?: "")
            }
        })
    }

    /**
     * The offset is set before the request. For example, a refresh gives 0, and two load-mores
     * after it give 20 and then 40.
     */
    override fun getLeaveList(isRefresh: Boolean, type: LeaveInfo.TimeType) {
        if (isRefresh) {
            startIndex = 0
        } else {
            startIndex += PAGE_SIZE
        }
        var startTime = ""
        var endTime = ""
        //按周、月、年或全部筛选时间范围
        when (type) {
            LeaveInfo.TimeType.TIME_WEEK -> {
                startTime = TimeUtil.getFirstDayOfWeek()
                endTime = TimeUtil.getLastDayOfWeek()
            }
            LeaveInfo.TimeType.TIME_MONTH -> {
                startTime = TimeUtil.getFirstDayOfMonth()
                endTime = TimeUtil.getLastDayOfMonth()
            }
            LeaveInfo.TimeType.TIME_YEAR -> {
                startTime = TimeUtil.getFirstDayOfYear()
                endTime = TimeUtil.getLastDayOfYear()
            }
            // No TimeUtil range is computed here, so both bounds stay empty strings.
            LeaveInfo.TimeType.TIME_ALL -> {
                endTime = ""
            }
        }
        AppService.getInstance().getLeaveInfos(startIndex, startTime, endTime).subscribe(object : Observer<List<LeaveInfo>> {
            override fun onComplete() {

            }

            // The isRefresh flag captured from the call decides whether the page replaces the list
            // or is appended to it.
            override fun onNext(leaveInfoList: List<LeaveInfo>) {
                if (isRefresh) {
                    view.setLeaveList(leaveInfoList)
                    view.hideSwipeLoading()
                } else {
                    view.addLeaveList(leaveInfoList)
                    view.stopLoadMore()
                }
                // A short page, such as 12 items, marks the end of the data. A full page of
                // exactly 20 keeps load-more enabled, so one more request may return an empty
                // page.
                if (leaveInfoList.size < PAGE_SIZE) {
                    view.setNoMoreData()
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                view.addDisposable(disposable)
            }

            // Whether the call was a refresh or a load-more, this both hides the refresh indicator
            // and disables further loading.
            override fun onError(throwable: Throwable) {
                view.showError(throwable.message ?: "")
                view.hideSwipeLoading()
                view.setNoMoreData()
            }
        })
    }

    override fun getLeaveDetail(id: String) {
        AppService.getInstance().getLeaveDetail(id).subscribe(object : Observer<LeaveInfo> {
            override fun onComplete() {

            }

            override fun onNext(detail: LeaveInfo) {
                view.showDetail(detail)
            }

            override fun onSubscribe(disposable: Disposable) {
                view.addDisposable(disposable)
            }

            override fun onError(throwable: Throwable) {
                view.showError(throwable.message ?: "")
            }
        })
    }

    override fun createLeave(startTime: String, stopTime: String, type: String, message: String) {
        AppService.getInstance().createLeave(startTime, stopTime, type, message).subscribe(object : Observer<LslResponse<Void>> {
            override fun onComplete() {

            }

            override fun onNext(response: LslResponse<Void>) {
                // A code of 0 counts as success. Any other code passes the server's msg to the
                // view.
                if (response.code == 0) {
                    view.createSuccess()
                } else {
                    view.createError(response.msg)
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                view.addDisposable(disposable)
            }

            // A transport or parsing failure reaches the same createError callback as a rejected
            // response, with an empty string if the throwable has no message.
            override fun onError(throwable: Throwable) {
                view.createError(throwable.message ?: "")
            }
        })
    }

    override fun cancelLeave(id: String) {
        AppService.getInstance().cancelLeave(id).subscribe(object : Observer<LslResponse<Void>> {
            override fun onComplete() {

            }

            override fun onNext(response: LslResponse<Void>) {
                // A code of 0 counts as success. Any other code passes the server's msg to
                // cancelError.
                if (response.code == 0) {
                    view.cancelSuccess()
                } else {
                    view.cancelError(response.msg)
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                view.addDisposable(disposable)
            }

            override fun onError(throwable: Throwable) {
                view.cancelError(throwable.message ?: "")
            }
        })
    }
}
