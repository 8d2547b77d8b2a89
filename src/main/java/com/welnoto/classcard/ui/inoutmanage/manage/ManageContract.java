/*
 * Pairs a view that shows history, errors and correction results with a presenter that fetches a
 * class's in/out history and submits a time correction for one child.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.InOutHistoryModel;

public interface ManageContract {

    interface View extends BaseView<Presenter> {

        void showError(String msg);
        void showHistoryInfos(InOutHistoryModel msg);
        void correctionResult();

    }


    interface Presenter extends BasePresenter {
        void getInoutHistory(long classId,long timeToSyn);
        void setCorrection(long classId, long time, String mPid);

    }
}
