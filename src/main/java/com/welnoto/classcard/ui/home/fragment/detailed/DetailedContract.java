/*
 * Pairs a notice-detail screen with its loader: the presenter fetches one notice by topic id, and
 * the view shows loading, the detail, or an empty or error state.
 */
package com.welnoto.classcard.ui.home.fragment.detailed;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.NoticeDetail;

public interface DetailedContract {
    interface View extends BaseView<Presenter> {
        void setNoticeDetail(NoticeDetail data);

        void showEmptyOrError(boolean isEmpty, String error);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void getNoticeDetail(long topicId);
    }
}
