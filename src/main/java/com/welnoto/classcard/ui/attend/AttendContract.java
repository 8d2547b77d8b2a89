/*
 * Contract between the attendance screen and its presenter. The view asks the Presenter for
 * attendance records or user actions, one page at a time. The presenter answers through View
 * methods that replace or extend the list, end the loading animation, or show the empty, error or
 * no-more-data states.
 */
package com.welnoto.classcard.ui.attend;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AttendGateModel;
import com.welnoto.classcard.model.UserActionList;

import java.util.List;

public interface AttendContract {

    interface Presenter extends BasePresenter {
        /**
         * true starts again from the first page, and false asks for the next page.
         */
        void getAttendInfos(boolean refresh);

        void getUserActions(boolean refresh);
    }

    interface View extends BaseView<Presenter> {

        void setAttendInfos(List<AttendGateModel> attendInfos);

        void addAttendInfos(List<AttendGateModel> attendInfos);

        void hideSwipeLoading();

        void stopLoadMore();

        void setNoData();

        void getDataError();

        void setNoMoreData();

        void showError(String msg);

        void setUserActions(UserActionList data);

        void addUserActions(UserActionList data);
    }
}
