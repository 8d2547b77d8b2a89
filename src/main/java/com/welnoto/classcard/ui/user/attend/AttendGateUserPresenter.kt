/*
 * Pages gate attendance records from AppService for the view, PAGE_SIZE at a time. Each call moves
 * a shared start index and picks the personal or general list. It routes the result to view calls
 * that replace or append rows and end the matching loading state.
 */
package com.welnoto.classcard.ui.user.attend

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.AttendGateModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AttendGateUserPresenter(val view: AttendGateUserContact.View) : AttendGateUserContact.Presenter {

    companion object {
        //每次加载数据数目
        private const val PAGE_SIZE = 50
    }

    /**
     * Offset of the last requested page, reset by refresh and advanced by load-more.
     */
    private var startIndex = 0

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }

    override fun getAttendList(isRefresh: Boolean, personal: Boolean) {
        // For example, a refresh gives 0, and two load-mores after it give 50 and then 100.
        startIndex = if (isRefresh) 0 else startIndex + PAGE_SIZE
        val `in`: Observable<List<AttendGateModel>>? = if (personal) {
            AppService.getInstance().getPersonalGateAttendList(PAGE_SIZE, startIndex)
        } else {
            AppService.getInstance().getGateAttendList(PAGE_SIZE, startIndex)
        }
        `in`?.subscribe(object : Observer<List<AttendGateModel>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                view.addDisposable(d)
            }

            override fun onNext(list: List<AttendGateModel>) {
                if (isRefresh) {
                    view.setAttendList(list)
                    view.hideSwipeLoading()
                } else {
                    view.addAttendList(list)
                    view.stopLoadMore()
                }
                // 到最后一页
                if (list.size < PAGE_SIZE) {
                    // For example, a page of 30 items ends paging here.
                    view.setNoMoreData()
                }
            }

            override fun onError(e: Throwable) {
                view.showError(e.message ?: "")
                view.hideSwipeLoading()
                // On failure the refresh spinner stops, and load-more is also marked as finished.
                view.setNoMoreData()
            }
        })
    }
}
