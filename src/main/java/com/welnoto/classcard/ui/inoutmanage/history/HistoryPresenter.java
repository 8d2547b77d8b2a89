/*
 * Asks AppService for one class's in/out records of a given day and passes the result, or an error
 * text, to the view. The subscription goes to the view's addDisposable as soon as it starts.
 * subscribe and unSubscribe do nothing.
 */
package com.welnoto.classcard.ui.inoutmanage.history;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.InOutHistoryModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Fetches the in/out records of one day for the history tab.
 */
public class HistoryPresenter implements HistoryContract.Presenter {

    private HistoryContract.View mView;

    public HistoryPresenter(HistoryContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    /**
     * cid and day_millis go to the service as given; nothing is checked or converted here.
     */
    @Override
    public void getInoutHistory(long cid, long day_millis) {
        AppService.getInstance().getInOutHistory(cid, day_millis)
                .subscribe(new Observer<InOutHistoryModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(InOutHistoryModel model) {
                        if (null != model) {
                            mView.showHistoryInfos(model);
                        } else {
                            mView.showError("数据为空!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is passed on unchanged and may be null.
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
