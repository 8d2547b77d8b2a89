/*
 * Loads teachers page by page from the app service and passes each result to the view. startIndex
 * is the offset of the last requested page and pageSize is its length. Refresh resets the offset
 * to zero, and load-more advances it by one page before the request. A failed load-more rolls the
 * offset back so the same page is requested next time, and a page shorter than pageSize marks the
 * list as finished.
 */
package com.welnoto.classcard.ui.classfrag.teacher;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.ClassTeacherList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TeacherPresenter implements TeacherContract.Presenter {
    private static final String TAG = "TeacherPresenter";
    private TeacherContract.View mView;
    /**
     * Offset of the most recently requested page.
     */
    private int startIndex = 0; //从第0条开始
    private int pageSize = 20; //一次加载20条

    public TeacherPresenter(TeacherContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void getClassTeacherInfo(final boolean isRefresh) {
        if (isRefresh) {
            startIndex = 0;
            pageSize = 20;
        } else {
            // After a refresh at 0, the first load-more asks for offset 20 and the second for 40.
            startIndex = startIndex + pageSize;
        }
        AppService.getInstance().getClassTeacher(startIndex, pageSize).
                subscribe(new Observer<ClassTeacherList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposables are handed to the view, which owns their lifetime.
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(ClassTeacherList data) {
                        Log.d(TAG, "data:" + data);
                        List<ClassTeacherList.ClassTeacher> list = data.list;
                        if (isRefresh) {
                            // An empty refresh shows the empty view and returns before the
                            // no-more-data check.
                            if (list.size() == 0) {
                                mView.setNoData();
                                mView.hideSwipeLoading();
                                return;
                            } else {
                                mView.setTeacherStyleInfo(list);
                                mView.hideSwipeLoading();
                            }
                        } else {
                            mView.addTeacherStyleInfo(list);
                            mView.stopLoadMore();
                        }
                        //不足一页时表示没有更多数据
                        if (list.size() < pageSize) {
                            mView.setNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error:" + e.getMessage());
                        mView.showError(e.getMessage());
                        // Only a failed refresh switches to the error view. A failed load-more
                        // shows the toast and ends its spinner.
                        if (isRefresh) {
                            mView.getDataError();
                        } else {
                            // Undoes the advance made before the request: a failed request at 40
                            // puts startIndex back to 20, so the next load-more asks for 40 again.
                            startIndex = startIndex - pageSize;
                            mView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
