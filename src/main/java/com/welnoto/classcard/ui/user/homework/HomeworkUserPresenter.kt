/*
 * Loads homework data from AppService for the user homework screen and pushes each result into
 * HomeworkUserContact.View. The subject list and the homework list page independently, each with
 * its own start offset, yet both use the same getHomeworkList request and read different parts of
 * the HomeworkList response. A refresh replaces the view's list and hides the swipe indicator, a
 * load-more appends and stops the footer, and a short page marks the end. Each subscription goes
 * to the view through addDisposable, so the view holds the streams' lifetimes.
 */
package com.welnoto.classcard.ui.user.homework

import com.welnoto.classcard.api.AppService
import com.welnoto.classcard.model.HomeDetail
import com.welnoto.classcard.model.HomeworkList
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeworkUserPresenter(val view: HomeworkUserContact.View) : HomeworkUserContact.Presenter {
    companion object {
        /**
         * A subject page with fewer items than this counts as the last page.
         */
        private const val PAGE_SIZE_SUBJECT = 20
        private const val PAGE_SIZE_HOMEWORK = 20
    }

    /**
     * Offset of the last requested page, kept between calls so that a load-more continues from the
     * previous request.
     */
    private var startIndexSubject = 0
    private var startIndexHomework = 0

    override fun getHomeworkSubjectList(isRefresh: Boolean, subjectId: Int) {
        // A refresh restarts at 0 and each load-more adds one page, so a refresh followed by two
        // load-mores requests offsets 0, 20 and 40.
        startIndexSubject = if (isRefresh) 0 else startIndexSubject + PAGE_SIZE_SUBJECT
        AppService.getInstance()
                .getHomeworkList(startIndexSubject, PAGE_SIZE_SUBJECT, subjectId)
                .subscribe(object : Observer<HomeworkList> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.addDisposable(d)
                    }

                    override fun onNext(homeworkList: HomeworkList) {
                        if (isRefresh) {
                            view.setSubjectList(homeworkList.subjects)
                            view.hideSubjectSwipeLoading()
                        } else {
                            view.addSubjectList(homeworkList.subjects)
                            view.stopSubjectLoadMore()
                        }
                        // For example, a page of 7 subjects is below 20, so the view is told that
                        // no more pages exist.
                        if (homeworkList.subjects.size < PAGE_SIZE_SUBJECT) {
                            view.setSubjectNoMoreData()
                        }
                    }

                    // On failure the refresh indicator is hidden and further paging is switched
                    // off.
                    override fun onError(t: Throwable) {
                        view.showError(t.message ?: "")
                        view.hideSubjectSwipeLoading()
                        view.setSubjectNoMoreData()
                    }
                })
    }

    override fun getHomeworkList(isRefresh: Boolean, subjectId: Int) {
        // Follows the same reset-or-advance rule as the subject offset, but the two offsets never
        // affect each other.
        startIndexHomework = if (isRefresh) 0 else startIndexHomework + PAGE_SIZE_HOMEWORK
        AppService.getInstance()
                .getHomeworkList(startIndexHomework, PAGE_SIZE_HOMEWORK, subjectId)
                .subscribe(object : Observer<HomeworkList> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.addDisposable(d)
                    }

                    override fun onNext(homeworkList: HomeworkList) {
                        if (isRefresh) {
                            view.setHomeworkList(homeworkList.list)
                            view.hideHomeworkSwipeLoading()
                        } else {
                            view.addHomeworkList(homeworkList.list)
                            view.stopHomeworkLoadMore()
                        }
                        // Compares the homework part of the response, not the subjects, against
                        // the homework page size.
                        if (homeworkList.list.size < PAGE_SIZE_HOMEWORK) {
                            view.setHomeworkNoMoreData()
                        }
                    }

                    override fun onError(t: Throwable) {
                        view.showError(t.message ?: "")
                        view.hideHomeworkSwipeLoading()
                        view.setHomeworkNoMoreData()
                    }
                })
    }

    /**
     * Failures here go to the detail-specific error callback, not to showError.
     */
    override fun getHomeDetail(topicId: Long) {
        AppService.getInstance()
                .getHomeDetail(topicId)
                .subscribe(object : Observer<HomeDetail> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        view.addDisposable(d)
                    }

                    override fun onNext(homework: HomeDetail) {
                        view.showHomeworkDetail(homework)
                    }

                    override fun onError(t: Throwable) {
                        view.showHomeworkDetailError(t.message ?: "")
                    }
                })
    }

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }
}
