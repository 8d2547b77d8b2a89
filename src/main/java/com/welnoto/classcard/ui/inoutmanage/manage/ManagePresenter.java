/*
 * Issues the two network calls for the management screen and routes their results back to the
 * view. Each subscription is handed to the view through addDisposable so the view can release it.
 * A history result goes to showHistoryInfos and a successful correction to correctionResult; every
 * failure or empty result goes to showError.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.api.LslResponse;
import com.welnoto.classcard.model.InOutHistoryModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ManagePresenter implements ManageContract.Presenter {


    private ManageContract.View mView;


    public ManagePresenter(ManageContract.View view) {
        this.mView = view;
    }

    /**
     * No setup or teardown happens here; work starts only when the view calls the request methods
     * below.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getInoutHistory(long classId, long timeTosyn) {
        // Each poll tick starts a new request. No scheduler is set here, so callbacks run on
        // whatever thread the service observable delivers on.
        AppService.getInstance().getInOutHistory(classId, timeTosyn)
                .subscribe(new Observer<InOutHistoryModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(InOutHistoryModel inOutStatisticModels) {
                        // A null model is reported to the view as an empty-data error.
                        if (null != inOutStatisticModels) {
                            mView.showHistoryInfos(inOutStatisticModels);
                        } else {
                            mView.showError("数据为空!");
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
    public void setCorrection(long classId, long time, String pid) {
        AppService.getInstance().setCorrection(classId, time, pid)
                .subscribe(new Observer<LslResponse<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(LslResponse<Void> voidLslResponse) {
                        if (null != voidLslResponse) {
                            // Code 0 means success and restarts the view's polling, which fetches
                            // the corrected history right away. Any other code shows the server's
                            // message.
                            if(voidLslResponse.code==0)
                              mView.correctionResult();
                            else
                                mView.showError(voidLslResponse.msg);
                        } else {
                            mView.showError("设置失败!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure with no message is dropped by the view's empty check.
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
