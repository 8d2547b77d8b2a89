/*
 * Sends card attendance and class attendance list requests through AppService, and calls the view
 * given at construction for each non-null result or error. The presenter does no thread switching
 * of its own, so the view is called on whatever thread the AppService observables deliver on.
 */
package com.welnoto.classcard.ui.attend.card;

import android.text.TextUtils;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Forwards AppService results to the view. subscribe and unSubscribe do nothing. The class list
 * request ends with the screen; a card's attendance runs to the end.
 */
public class CardAttendPresenter implements CardAttendContract.Presenter {

  private CardAttendContract.View mView;

  public CardAttendPresenter(CardAttendContract.View view) {
    mView = view;
  }

  @Override
  public void attendWithCard(String cardNo) {
    // A null or empty card number sends no request and calls no view method.
    if (!TextUtils.isEmpty(cardNo)) {
      AppService.getInstance().attendWithCard(cardNo)
          .subscribe(new Observer<UserDetectionInfo>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UserDetectionInfo data) {
              // A null result is dropped without any message to the view.
              if (data != null) {
                mView.showAttendWithCard(data);
              }
            }

            @Override
            public void onError(Throwable e) {
              // The view receives e.getMessage() as is, which may be null for exceptions built
              // without a message.
              mView.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
          });
    }
  }

  @Override
  public void getClassAttendList(long classId) {
    AppService.getInstance().getClassAttendList(classId)
        .subscribe(new Observer<AttendClassModel>() {

          @Override
          public void onSubscribe(Disposable d) {
            // Handing the Disposable to the view lets it cancel this request together with its
            // other subscriptions.
            mView.addDisposable(d);
          }

          @Override
          public void onNext(AttendClassModel data) {
            // As with card attendance, a null list result is ignored rather than reported as an
            // error.
            if (data != null) {
              mView.showClassAttendList(data);
            }
          }

          @Override
          public void onError(Throwable e) {
            mView.showError(e.getMessage());
          }

          @Override
          public void onComplete() {
          }
        });
  }

  @Override
  public void subscribe() {

  }

  @Override
  public void unSubscribe() {

  }
}
