/*
 * Contract pairing the school-introduction presenter, which fetches the intro, with the view that
 * renders it or shows an empty or error state.
 */
package com.welnoto.classcard.ui.school.introduction;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.Schoolintro;

public interface IntroContract {

    interface Presenter extends BasePresenter {
        void getSchoolIntro();
    }

    interface View extends BaseView<Presenter> {

        void showSchoolIntro(Schoolintro schoolintro);

        void showEmptyOrError(boolean isEmpty, String str);

    }
}
