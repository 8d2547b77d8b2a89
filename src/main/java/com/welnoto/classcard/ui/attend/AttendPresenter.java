/*
 * Fetches paged attendance records and paged user actions from AppService and passes each result
 * to AttendContract.View. Each list keeps its own start index and page size. A refresh resets
 * them, and a load-more moves the start index forward before the request is sent. Each
 * subscription is handed to the view through addDisposable. The result decides whether the view
 * replaces or appends rows, shows empty or error states, or marks that there is no more data.
 */
package com.welnoto.classcard.ui.attend;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.AttendGateModel;
import com.welnoto.classcard.model.UserActionList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class AttendPresenter implements AttendContract.Presenter {
    private static final String TAG = "AttendPresenter";
    /**
     * Offset of the page to ask for. Load-more changes it before the request is made and an error
     * does not undo it.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private AttendContract.View mView;

    public AttendPresenter(AttendContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getAttendInfos(final boolean isRefresh) {

        if (isRefresh) {
            startIndex = 0;
            // A refresh also sets the page size to 50, so later load-mores ask for (50, 50), then
            // (50, 100).
            pageSize = 50;
        } else {
            // Before any refresh the page size is still 20, so a first load-more asks from index
            // 20.
            startIndex += pageSize;
        }

        // This call takes the page size first and then the start index.
        AppService.getInstance().getGateAttendList(pageSize,startIndex).subscribe(new Observer<List<AttendGateModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(List<AttendGateModel> data) {
                // A null page is dropped without any view callback.
                if (data == null)
                    return;
                if (isRefresh) {
                    // An empty first page shows the empty state and skips the no-more-data check.
                    if (data.size() == 0) {
                        mView.setNoData();
                        return;
                    }
                    mView.setAttendInfos(data);
                    mView.hideSwipeLoading();
                } else {
                    mView.addAttendInfos(data);
                    mView.stopLoadMore();
                }
                // A page shorter than the page size is taken as the last. For example, 30 records
                // when 50 were asked for.
                if (data.size() < pageSize) {
                    mView.setNoMoreData();
                }

            }

            @Override
            public void onError(Throwable e) {
                mView.showError(e.getMessage());
                // A failed refresh shows the error state. A failed load-more ends paging with
                // no-more-data.
                if (isRefresh) {
                    mView.getDataError();
                } else {
                    mView.setNoMoreData();
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * User actions page separately from attendance, with a fixed page size of 20.
     */
    private int startUserActionIndex = 0;
    private int pageUserActionSize = 20;

    @Override
    public void getUserActions(final boolean isRefresh) {
        if (isRefresh) {
            startUserActionIndex = 0;
            pageUserActionSize = 20;
        } else {
            startUserActionIndex += pageUserActionSize;
        }

        // Unlike getGateAttendList, this call takes the start index first and then the page size.
        AppService.getInstance().getUserActions(startUserActionIndex,pageUserActionSize).subscribe(new Observer<UserActionList>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }

            @Override
            public void onNext(UserActionList data) {
                Log.e(TAG,"getUserActions data:"+data);
                // The view callbacks get the whole UserActionList, but the empty and last-page
                // checks use its list.
                List<UserActionList.UserAction> list = data.list;
                if (isRefresh) {
                    if (list.size() == 0) {
                        mView.setNoData();
                        return;
                    }
                    mView.setUserActions(data);
                    mView.hideSwipeLoading();
                } else {
                    mView.addUserActions(data);
                    mView.stopLoadMore();
                }
                // For example, 12 actions when 20 were asked for means there is no next page.
                if (list.size() < pageUserActionSize) {
                    mView.setNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG,"getUserActions error:"+e.getMessage());

                mView.showError(e.getMessage());
                if (isRefresh) {
                    mView.getDataError();
                } else {
                    mView.setNoMoreData();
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
