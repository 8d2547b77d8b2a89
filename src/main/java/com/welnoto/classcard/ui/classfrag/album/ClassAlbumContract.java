/*
 * Declares the album screen's contract. The presenter loads album pages, either refreshing or
 * paging, and downloads a file for one album entry. The view callbacks replace or append albums,
 * show empty, no-more-data and error states, stop the loading indicators and save a downloaded
 * album under a path name.
 */
package com.welnoto.classcard.ui.classfrag.album;

import com.welnoto.classcard.base.BasePresenter;
import com.welnoto.classcard.base.BaseView;
import com.welnoto.classcard.model.AlbumList;

import java.io.File;
import java.util.List;

public interface ClassAlbumContract {

    interface View extends BaseView<Presenter> {
        void setAlbumList(List<AlbumList.AlbumInfos> albums);

        void getAlbumDataError();

        void setAlbumNoData();

        void addAlbumList(List<AlbumList.AlbumInfos> albums);

        void setAlbumNoMoreData();

        void stopAlbumLoadMore();

        void hideAlbumSwipeLoading();

        void showError(String errorMsg);

        void saveAlbumsInfo(AlbumList.AlbumInfos infos, String pathname);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取班级相册
         */
        void getAlbumList(boolean isRefresh);

        void downLoadFile(AlbumList.AlbumInfos infos, File file);
    }
}
