/*
 * Declares the home screen's contract: the presenter's three requests and the view callbacks that
 * deliver their results or an error message.
 */
package com.welnoto.classcard.ui.home.activity;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.MenuModel;

import java.util.List;

public class MainContract {

    /**
     * showError serves failures from all three presenter requests.
     */
    interface View extends BaseView<Presenter> {
        void logoutSuccess();

        void showClassAttendList(AttendClassModel classAttends);

        void showMenuList(List<MenuModel> menuList);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void logout();

        void getClassAttendList();

        void getMenuList();
    }
}
