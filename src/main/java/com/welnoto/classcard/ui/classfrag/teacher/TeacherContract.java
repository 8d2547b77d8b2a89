/*
 * Contract between the teacher list screen and its presenter. The presenter fetches pages on
 * refresh or load-more, and the view is told to replace rows, append rows, end spinners, or show
 * the empty, error and no-more-data states.
 */
package com.welnoto.classcard.ui.classfrag.teacher;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.ClassTeacherList;

import java.util.List;

public interface TeacherContract {
    interface Presenter extends BasePresenter {
        /**
         * True asks for the first page again; false asks for the page after the last one
         * requested.
         */
        void getClassTeacherInfo(boolean isRefresh);
    }

    interface View extends BaseView<Presenter> {
        void setTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> list);

        void addTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> list);

        void hideSwipeLoading();

        void stopLoadMore();

        void setNoData();

        void getDataError();

        void setNoMoreData();

        void showError(String msg);
    }
}
