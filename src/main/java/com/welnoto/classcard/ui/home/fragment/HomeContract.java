/*
 * Defines the contract between the home screen view and its presenter. The presenter requests
 * teacher, weather, notification, notice, album and class-teacher data. Results and state changes
 * go back through the view. For the paged notice and album lists, the view has separate calls to
 * replace a list (set…), to append to it (add…), and to signal no data, no more data, or the end
 * of a refresh or load-more. The view is typed on Presenter through BaseView.
 */
package com.welnoto.classcard.ui.home.fragment;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AlbumList;
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.model.InfoModel;
import com.welnoto.classcard.model.NoticeInfoList;
import com.welnoto.classcard.model.TeachInfoModel;
import com.welnoto.classcard.model.Weather;

import java.io.File;
import java.util.List;

/**
 * 首页契约者
 */

public interface HomeContract {
    interface View extends BaseView<Presenter> {
        void showTeacherInfos(TeachInfoModel teacherInfos);

        void showWeather(Weather weather);

        void showNotifications(List<InfoModel> showNotifications);

        void showError(String errorMsg);

        void setNoticeList(List<NoticeInfoList.NoticeInfo> list);

        void addNoticeList(List<NoticeInfoList.NoticeInfo> list);

        void setNoMoreData();

        void setNoData();

        void hideSwipeLoading();

        void stopLoadMore();

        void saveAlbumsInfo(AlbumList.AlbumInfos infos,String filePath);

        void addAlbumList(List<AlbumList.AlbumInfos> albumList);

        void setAlbumList(List<AlbumList.AlbumInfos> albumList);

        void setAlbumNoData();

        void setAlbumNoMoreData();

        void hideAlbumSwipeLoading();

        void stopAlbumLoadMore();

        void setTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> list);

        /**
         * The flag tells the view whether the failed album request was a refresh, so it can end
         * the right loading state.
         */
        void getAlbumDataError(boolean isRefresh);

        void getDataError();
    }

    interface Presenter extends BasePresenter {
        void getTeacherInfos();

        void getWeatherInfo();

        void getNotifications();

        /**
         * isRefresh chooses between reloading the list from the start and fetching the next page.
         */
        void getNoticeList(boolean isRefresh);

        void getAlbumList(boolean isRefresh,int sourceType);

        /**
         * Pairs an album entry with the local file it should be saved to.
         */
        void downLoadFile(AlbumList.AlbumInfos infos,File file);

        void getClassTeacherInfo(boolean isRefresh);

        void getPhotos();
    }
}
