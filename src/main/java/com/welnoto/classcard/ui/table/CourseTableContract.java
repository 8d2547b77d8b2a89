/*
 * Pairs the timetable screen with a presenter: getCourseInfo loads the courses and hands them back
 * as per-day lists through showCourseInfo.
 */
package com.welnoto.classcard.ui.table;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.widgets.table.CourseModel;

import java.util.List;

public interface CourseTableContract {
    interface View extends BaseView<Presenter>{

        void showCourseInfo(List<List<CourseModel>> days);
    }
    interface Presenter extends BasePresenter{
        void getCourseInfo();
    }
}
