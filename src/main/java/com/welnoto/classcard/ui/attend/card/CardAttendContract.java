/*
 * Pairs the card attendance screen with its presenter. The presenter takes a card number or class
 * id, and answers through the view's show methods or through showError on failure.
 */
package com.welnoto.classcard.ui.attend.card;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;

public class CardAttendContract {

  interface View extends BaseView<Presenter> {

    void showAttendWithCard(UserDetectionInfo data);
    void showClassAttendList(AttendClassModel data);
    void showError(String msg);
  }

  interface Presenter extends BasePresenter {
    void attendWithCard(String cardNo);
    void getClassAttendList(long classId);
  }
}
