/*
 * Loads one notice detail through AppService and reports each stage to the view. It calls
 * showLoading before the request, then hideLoading followed by either setNoticeDetail on data or
 * the error state on failure. The subscription's Disposable is passed to the view's addDisposable,
 * which ties its lifetime to the view; subscribe and unSubscribe do nothing.
 */
package com.welnoto.classcard.ui.home.fragment.detailed;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.NoticeDetail;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetailedPresenter implements DetailedContract.Presenter {
    private static final String TAG = "DetailedPresenter";
    private DetailedContract.View mView;

    public DetailedPresenter(DetailedContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getNoticeDetail(long topicId) {
        Log.d(TAG,"getNoticeDetail");
        mView.showLoading();
        AppService.getInstance().getNoticeDetail(topicId).subscribe(new Observer<NoticeDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(NoticeDetail data) {
                Log.d(TAG, "data:" + data);
                mView.hideLoading();
                // Every emitted item is passed straight to the view, including one whose fields
                // are empty, and the view decides what to draw.
                mView.setNoticeDetail(data);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "error:" + e.getMessage());
                mView.hideLoading();
                // Failures always use error mode, never the empty mode, and show the throwable's
                // message, which may be null.
                mView.showEmptyOrError(false, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
