/*
 * Pairs the homework screen's View and Presenter: the presenter methods fetch data, and the View
 * methods receive the results and loading states. In HomeWorkActivity, set* calls replace a list
 * and add* calls append to it. The plain state methods act on the subject level, and the *Detail
 * methods act on the homework-row level.
 */
package com.welnoto.classcard.ui.homework;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.HomeDetail;
import com.welnoto.classcard.model.HomeWorkModel;
import com.welnoto.classcard.model.HomeworkList;
import com.welnoto.classcard.model.SubjectInfoModel;

import java.util.List;

public interface HomeWorkContract {
    interface View extends BaseView<Presenter> {
        void showHomeworkInfo(List<HomeWorkModel> datas);

        void showSubjectInfo(List<SubjectInfoModel> datas);

        void setHomeworkListSubject(List<HomeworkList.SubjectListItems> datas);

        void setHomeworkListDetail(List<HomeworkList.HomeworkListItems> datas);

        void addHomeworkListSubject(List<HomeworkList.SubjectListItems> datas);

        void addHomeworkListDetail(List<HomeworkList.HomeworkListItems> datas);

        void setHomeworkDetail(HomeDetail homeDetail);

        void addHomeworkDetail(HomeDetail homeDetail);

        void hideSwipeLoading();

        void stopLoadMore();

        void setNoData();

        void getDataError();

        void setNoMoreData();

        void showError(String msg);

        void hideSwipeLoadingDetail();

        void stopLoadMoreDetail();

        void setNoDataDetail();

        void getDataErrorDetail();

        void setNoMoreDataDetail();

        void setHomeworkDetailEmptyOrError(boolean isEmpty);
    }

    interface Presenter extends BasePresenter {
        void getHomeworkInfo();

        void getSubjectInfo();

        /**
         * isRefresh is true for a pull and false for a load-more. HomeWorkActivity always passes 0
         * as pagenum.
         */
        void getHomeworkList(boolean isRefresh, int pagenum);

        /**
         * topicId takes the selected subject's id, and 0 is the entry the activity inserts at the
         * head of the list.
         */
        void getHomeworkListDetail(boolean isRefresh, int topicId);

        /**
         * id is a homework row's id. HomeWorkActivity sends row 0's id after each new list and the
         * clicked row's id on each click.
         */
        void getHomeDetail(long id);

    }
}
