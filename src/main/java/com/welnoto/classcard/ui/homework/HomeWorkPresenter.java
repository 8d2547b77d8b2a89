/*
 * Drives the homework screen through the view it receives in its constructor, calling that view
 * back with every result. Two methods build fixed lists of subjects and homework in memory and
 * hand them straight to the view. The other three request data from AppService and answer through
 * RxJava observers. The subject list and the detail list are paged separately, each with its own
 * offset and size fields, so loading more of one does not move the other. Each subscription's
 * Disposable is passed to the view in onSubscribe, and each error is logged and turned into view
 * calls instead of being thrown.
 */
package com.welnoto.classcard.ui.homework;

import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.HomeDetail;
import com.welnoto.classcard.model.HomeWorkModel;
import com.welnoto.classcard.model.HomeworkList;
import com.welnoto.classcard.model.SubjectInfoModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkPresenter implements HomeWorkContract.Presenter {
    private static final String TAG = "HomeWorkPresenter";
    private HomeWorkContract.View mView;
    /**
     * Offset of the next subject-list page; reset to 0 on refresh and advanced by pageSize before
     * each load-more request.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Offset and size for the detail list, kept apart from startIndex and pageSize so the two
     * lists page independently.
     */
    private int startDetailIndex = 0;
    private int pageDetailSize = 20;
    public HomeWorkPresenter(HomeWorkContract.View view) {
        mView = view;
    }

    @Override
    public void getSubjectInfo() {
        // Subject ids 1 to 3 are fixed here; nothing is fetched.
        List<SubjectInfoModel> subjectInfoModelList=new ArrayList<>();
         SubjectInfoModel subjectInfoModel1=new SubjectInfoModel("语文",1);
         SubjectInfoModel subjectInfoModel2=new SubjectInfoModel("数学",2);
         SubjectInfoModel subjectInfoModel3=new SubjectInfoModel("英语",3);
         subjectInfoModelList.add(subjectInfoModel1);
         subjectInfoModelList.add(subjectInfoModel2);
         subjectInfoModelList.add(subjectInfoModel3);
        mView.showSubjectInfo(subjectInfoModelList);
    }

    @Override
    public void getHomeworkInfo() {
        // Seven fixed entries are built in memory and passed to the view in the order they are
        // added, without any request.
        List<HomeWorkModel> homeworkModelList=new ArrayList<>();
        HomeWorkModel homeWorkModel1=new HomeWorkModel("","语文","抄写课文第五页诗句10遍","李华老师",1212L);
        HomeWorkModel homeWorkModel2=new HomeWorkModel("","数学","做完105页数学应用题","李华老师",1212L);
        HomeWorkModel homeWorkModel3=new HomeWorkModel("","语文","抄写课文第五页诗句10遍","李华老师",1212L);
        HomeWorkModel homeWorkModel4=new HomeWorkModel("","语文","抄写课文第五页诗句10遍抄写课文第五页诗句10遍,抄写课文第五页诗句10遍,抄写课文第五页诗句10遍,抄写课文第五页诗句10遍","李华老师",1212L);
        HomeWorkModel homeWorkModel5=new HomeWorkModel("","英语","read the page3 to page10 of the english book","李华老师",1212L);
        HomeWorkModel homeWorkModel6=new HomeWorkModel("","语文","抄写课文第五页诗句10遍","李华老师",1212L);
        HomeWorkModel homeWorkModel7=new HomeWorkModel("","语文","抄写课文第五页诗句10遍","李华老师",1212L);

        homeworkModelList.add(homeWorkModel1);
        homeworkModelList.add(homeWorkModel2);
        homeworkModelList.add(homeWorkModel3);
        homeworkModelList.add(homeWorkModel4);
        homeworkModelList.add(homeWorkModel5);
        homeworkModelList.add(homeWorkModel6);
        homeworkModelList.add(homeWorkModel7);
        mView.showHomeworkInfo(homeworkModelList);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getHomeworkList(final boolean isRefresh, final int courseSubjectId) {
        // The offset is chosen before the request. A refresh starts again at 0 with a page of 20,
        // and each load-more adds one page, so a refresh followed by two load-mores asks for
        // offsets 0, 20 and 40.
        if (isRefresh){
            startIndex = 0;
            pageSize = 20;
        }else{
            startIndex += pageSize;
        }
        AppService.getInstance().getHomeworkList(startIndex, pageSize, courseSubjectId)
                .subscribe(new Observer<HomeworkList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The view keeps the Disposable for this request.
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeworkList homeworkList) {
                        Log.d(TAG, "data:" + homeworkList);
                        List<HomeworkList.SubjectListItems> subjects = homeworkList.subjects;
                        // On refresh, an empty result switches the view to its no-data state and
                        // returns early, so the end-of-list check below is skipped.
                        if (isRefresh){
                            if (subjects.size() == 0){
                                mView.setNoData();
                                return;
                            } else {
                                mView.setHomeworkListSubject(subjects);
                                mView.hideSwipeLoading();
                            }
                        } else {
                            // Load-more appends to the shown list instead of replacing it.
                            mView.addHomeworkListSubject(subjects);
                            mView.stopLoadMore();
                        }
                        // A short page marks the end: with pageSize 20, a reply of 13 subjects
                        // tells the view that no more data exists, while exactly 20 leaves loading
                        // enabled.
                        if (subjects.size() < pageSize){
                            mView.setNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error1:" + e.getMessage());
                        mView.showError(e.getMessage());
                        // A failed refresh shows the error state, while a failed load-more only
                        // stops further paging; startIndex keeps the value it was advanced to
                        // before the request.
                        if (isRefresh){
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
    public void getHomeworkListDetail(final boolean isRefresh,int courseSubjectId) {
        // Same paging rule as getHomeworkList but on the detail counters; the reply's list field
        // is read instead of subjects.
        if (isRefresh){
            startDetailIndex = 0;
            pageDetailSize = 20;
        }else{
            startDetailIndex += pageDetailSize;
        }
        AppService.getInstance().getHomeworkList(startDetailIndex, pageDetailSize, courseSubjectId)
                .subscribe(new Observer<HomeworkList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeworkList homeworkList) {
                        Log.d(TAG, "data:" + homeworkList);
                        List<HomeworkList.HomeworkListItems> subjects = homeworkList.list;
                        if (isRefresh){
                            // An empty refresh shows the detail no-data state and skips the
                            // end-of-list check.
                            if (subjects.size() == 0){
                                mView.setNoDataDetail();
                                return;
                            } else {
                                mView.setHomeworkListDetail(subjects);
                                mView.hideSwipeLoadingDetail();
                            }
                        } else {
                            mView.addHomeworkListDetail(subjects);
                            mView.stopLoadMoreDetail();
                        }
                        if (subjects.size() < pageSize){
                            mView.setNoMoreDataDetail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error2:" + e.getMessage());
                        mView.showError(e.getMessage());
                        // Error handling mirrors the subject list but uses the detail-specific
                        // view calls.
                        if (isRefresh){
                            mView.getDataErrorDetail();
                        } else {
                            mView.setNoMoreDataDetail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getHomeDetail(long id) {
        // Fetches one homework by id; no paging state is touched.
        AppService.getInstance().getHomeDetail(id)
                .subscribe(new Observer<HomeDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeDetail homeDetail) {
                        Log.d(TAG, "data:" + homeDetail);
                        // A null result passes true and a failed request passes false to the same
                        // view method, so the flag tells an empty result apart from an error.
                        if (homeDetail != null){
                            mView.setHomeworkDetail(homeDetail);
                        } else {
                            mView.setHomeworkDetailEmptyOrError(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error3:" + e.getMessage());
                        mView.setHomeworkDetailEmptyOrError(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
