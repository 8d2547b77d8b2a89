/*
 * Contract between the teacher-gallery presenter, which pages teacher records, and the view that
 * replaces or appends them and drives the refresh, load-more, no-data and error states.
 */
package com.welnoto.classcard.ui.school.style;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.SchoolTeacher;

import java.util.List;

public interface StyleContract {

    interface Presenter extends BasePresenter {
        /**
         * Passing true restarts from the first page; passing false requests the next page.
         */
        void getTeacherStyleInfo(boolean refresh);
    }

    interface View extends BaseView<Presenter> {



        void hideSwipeLoading();

        void stopLoadMore();

        void setNoData();

        void setNoMoreData();

        void getDataError();

        void showEmptyOrError(boolean isEmpty);

        void addTeacherStyleInfo(List<SchoolTeacher.SchoolTeachers> teachers);

        void setTeacherStyleInfo(List<SchoolTeacher.SchoolTeachers> teachers);
    }

}
