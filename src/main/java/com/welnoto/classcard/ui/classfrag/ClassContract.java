/*
 * Declares the presenter call that requests teacher style entries and the view callback that
 * receives them as a list.
 */
package com.welnoto.classcard.ui.classfrag;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.TeacherStyleModel;

import java.util.List;

public interface ClassContract {

    interface View extends BaseView<Presenter> {
        void showTeacherStyleInfo(List<TeacherStyleModel> teacherStyleInfos);
    }

    interface Presenter extends BasePresenter {
        void getTeacherStyleInfo();
    }
}
