/*
 * Links the history screen to its presenter: the view asks for one class's records for one day and
 * gets back either the model or an error message.
 */
package com.welnoto.classcard.ui.inoutmanage.history;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.InOutHistoryModel;

public interface HistoryContract {

    interface Presenter extends BasePresenter {

        /**
         * The fragment passes the class id and its selected date's millis divided by 1000, or 0
         * when no date is picked.
         */
        void getInoutHistory(long cid, long day_millis);

    }

    interface View extends BaseView<Presenter> {

        void showError(String msg);

        void showHistoryInfos(InOutHistoryModel model);

    }

}
