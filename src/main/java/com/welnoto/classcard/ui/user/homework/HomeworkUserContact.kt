/*
 * Splits the user's homework tab between view and presenter. The presenter fetches subject lists,
 * homework lists and one homework detail, and the view shows them. Each list has a set call, an
 * add call, and its own swipe, load-more and no-more-data signals. A detail failure has its own
 * error call, apart from showError.
 */
package com.welnoto.classcard.ui.user.homework

import com.welnoto.classcard.base.BasePresenter
import com.welnoto.classcard.base.BaseView
import com.welnoto.classcard.model.HomeDetail
import com.welnoto.classcard.model.HomeworkList

/**
 * Contract of the user's homework tab: a paged subject list, a paged homework list and one detail.
 */
interface HomeworkUserContact {

    interface View : BaseView<Presenter> {
        fun setSubjectList(subjectList: List<HomeworkList.SubjectListItems>)

        fun addSubjectList(subjectList: List<HomeworkList.SubjectListItems>)

        fun setHomeworkList(homeworkList: List<HomeworkList.HomeworkListItems>)

        fun addHomeworkList(homeworkList: List<HomeworkList.HomeworkListItems>)

        fun showHomeworkDetail(homeworkDetail: HomeDetail)

        fun hideSubjectSwipeLoading()

        fun stopSubjectLoadMore()

        fun setSubjectNoMoreData()

        fun hideHomeworkSwipeLoading()

        fun stopHomeworkLoadMore()

        fun setHomeworkNoMoreData()

        fun showHomeworkDetailError(error: String)

        fun showError(error: String)
    }

    interface Presenter : BasePresenter {
        fun getHomeworkSubjectList(isRefresh: Boolean, subjectId: Int)

        fun getHomeworkList(isRefresh: Boolean, subjectId: Int)

        fun getHomeDetail(topicId: Long)
    }
}
