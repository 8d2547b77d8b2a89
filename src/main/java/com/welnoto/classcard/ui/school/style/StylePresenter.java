/*
 * Pages teacher records for the view by offset: refresh resets the offset, and load-more advances
 * it by one page. Each response replaces or appends the view's list and ends the matching spinner.
 * startIndex and pageSize persist between calls.
 */
package com.welnoto.classcard.ui.school.style;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.SchoolTeacher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class StylePresenter implements StyleContract.Presenter {

    private static final String TAG = "StylePresenter";
    private StyleContract.View mView;
    /**
     * Offset of the first record requested; each load-more adds pageSize, so successive calls ask
     * for 0, 20, 40.
     */
    private int startIndex = 0;
    private int pageSize = 20;

    public StylePresenter(StyleContract.View view) {
        mView = view;
    }

    @Override
    public void getTeacherStyleInfo(final boolean refresh) {
        if (refresh) {
            startIndex = 0;
            pageSize = 20;
        } else {
            startIndex += pageSize;
        }
        Log.d(TAG, "pageIndex:" + startIndex + ",pageSize:" + pageSize);
        AppService.getInstance().getSchoolTeacher(startIndex, pageSize).subscribe(new Observer<SchoolTeacher>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(SchoolTeacher value) {
                Log.d(TAG, "data:" + value);
                List<SchoolTeacher.SchoolTeachers> list = value.list;
                // An empty first page reports no data and returns before the short-page check.
                if (refresh) {
                    if (list.size() == 0) {
                        mView.setNoData();
                        return;
                    }
                    mView.setTeacherStyleInfo(list);
                    mView.hideSwipeLoading();
                } else {
                    mView.addTeacherStyleInfo(list);
                    mView.stopLoadMore();
                }
                // A page shorter than requested is treated as the last one: 13 records for a page
                // of 20 stops further load-more.
                if (list.size() < pageSize) {
                    mView.setNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "error:" + e.getMessage());
                // A failed refresh shows the error state; a failed load-more steps its offset back and ends its spinner.
                if (refresh) mView.getDataError();
                else {
                    // For example, a failed load at offset 40 goes back to 20, so the next
                    // load-more asks for 40 again.
                    startIndex -= pageSize;
                    mView.stopLoadMore();
                }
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
