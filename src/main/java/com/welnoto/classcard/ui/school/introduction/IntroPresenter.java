/*
 * Fetches the school introduction once per getSchoolIntro call and hands the result or failure to
 * the view it was built with.
 */
package com.welnoto.classcard.ui.school.introduction;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.Schoolintro;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class IntroPresenter implements IntroContract.Presenter {

    private static final String TAG = "IntroPresenter";

    private IntroContract.View mView;


    public IntroPresenter(IntroContract.View view) {
        mView = view;
    }

    @Override
    public void getSchoolIntro() {

        AppService.getInstance().getSchoolintro().subscribe(new Observer<Schoolintro>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the view, which holds it; the presenter keeps no
                // reference to it.
                mView.addDisposable(d);
            }

            @Override
            public void onNext(Schoolintro value) {
                Log.d(TAG, "data:" + value);

                mView.showSchoolIntro(value);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "error:" + e.getMessage());
                // Failures always take the error branch in the view (isEmpty false), never the
                // empty one.
                mView.showEmptyOrError(false,e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete");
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
