/*
 * Sends face attendance requests through the AppService singleton and passes results to the view
 * given to the constructor. attendWithFaceId uploads an image file and passes a non-empty match
 * list to showMatchInfos. getClassAttendList fetches the class list and passes a non-null model to
 * showClassAttendList. Both methods report a failure through showError with the throwable's
 * message.
 */
package com.welnoto.classcard.ui.attend.face;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.AttendClassModel;
import com.welnoto.classcard.model.UserDetectionInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * Presenter for face attendance. subscribe and unSubscribe have nothing to release. The class list
 * request ends with the screen; a recognition runs to the end, so a face already taken is recorded.
 */
public class FaceAttendPresenter implements FaceAttendContract.Presenter {

    private final static String TAG = "FaceAttendPresenter";

    private FaceAttendContract.View mView;

    public FaceAttendPresenter(FaceAttendContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void attendWithFaceId(File file) {
        // A null file is ignored: no request starts and the view gets no callback of any kind.
        if (file != null) {
            AppService.getInstance().attendWithFaceId(file)
                    .subscribe(new Observer<List<UserDetectionInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<UserDetectionInfo> userDetectionInfos) {
                            // A null or empty result means nobody matched, and the view then gets
                            // no callback at all, not even an error.
                            if (userDetectionInfos != null && userDetectionInfos.size() > 0) {
                                mView.showMatchInfos(userDetectionInfos);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Throwable.getMessage() may return null, so showError can receive
                            // null.
                            mView.showError(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void getClassAttendList() {
        AppService.getInstance().getClassAttendList()
                .subscribe(new Observer<AttendClassModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(AttendClassModel attendClassModel) {
                        // A null model is skipped, so the view keeps whatever list it showed
                        // before.
                        if (attendClassModel != null) {
                            mView.showClassAttendList(attendClassModel);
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
}
