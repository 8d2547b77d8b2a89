/*
 * Fetches the data behind the home screen and pushes it to the view: fixed sample notifications
 * and a teacher card, paged notices, album pages, the class teacher list, single file downloads
 * and a periodic weather poll. Each network call subscribes to an AppService observable and hands
 * its Disposable to the view through addDisposable. The weather poll is the exception: the
 * presenter keeps that Disposable and disposes it in unSubscribe or before restarting the poll.
 * Paged loaders keep their offsets in fields that refresh resets and load-more advances before the
 * request is sent, so overlapping calls for the same list would step on each other.
 */
package com.welnoto.classcard.ui.home.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.AlbumList;
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.model.InfoModel;
import com.welnoto.classcard.model.NoticeInfoList;
import com.welnoto.classcard.model.TeachInfoModel;
import com.welnoto.classcard.model.Weather;
import com.welnoto.classcard.util.SyslogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads home screen data and pushes it to the view. Notice paging and teacher paging share
 * pageSize; each keeps its own offset.
 */
public class HomePresenter implements HomeContract.Presenter {
    private static final String TAG = "HomePresenter";

    /**
     * Notice offset; advanced by pageSize before each load-more request is sent and subtracted
     * back if that request fails.
     */
    private int startIndex = 0;
    /**
     * Teacher offset, advanced the same way as startIndex but never rolled back on error.
     */
    private int teacherStartIndex = 0;
    private int pageSize = 20;
    /**
     * Album offset, overwritten from the caller's tag on every album request rather than computed
     * here.
     */
    private int photoStartIndex = 0;
    /**
     * Album request size; a page with fewer items than this marks the end of the album.
     */
    private int photoPageSize = 30;

    private HomeContract.View mView;

    /**
     * Subscription of the running weather poll, kept here so a new poll or unSubscribe can cancel
     * it.
     */
    private Disposable weatherDisposable = null;

    public HomePresenter(HomeContract.View view) {
        mView = view;
    }

    @Override
    public void unSubscribe() {
        // Disposes only the weather poll; the other requests' Disposables were handed to the view
        // and are not touched here.
        if (weatherDisposable != null)
            weatherDisposable.dispose();
    }

    @Override
    public void getNotifications() {
        List<InfoModel> lists = new ArrayList<>();
        lists.clear();

        // Adds four groups of five entries, twenty in total, each group repeating one model
        // instance, with texts of different lengths and scripts.
        InfoModel model = new InfoModel("通知消息通知消息通知消息通通知消息通知消息通知消息通", "2018年1月5日");
        for (int i=0; i<5; i++) {
            lists.add(model);
        }

        model = new InfoModel("abcdefghijklmnopqrstuvwabcdefghijklmnopqrstuvwabcdefghijklmnopqrstuvwabcdefghijklmnopqrstuvw", "2018年1月5日");
        for (int i=0; i<5; i++) {
            lists.add(model);
        }

        model = new InfoModel("通知消息通知消息abcdefghijklmnopqrstuvwabcdefghijklmnopqrstuvw", "2018年1月5日");
        for (int i=0; i<5; i++) {
            lists.add(model);
        }

        model = new InfoModel("通知消息通知消息", "2018年1月5日");
        for (int i=0; i<5; i++) {
            lists.add(model);
        }

        mView.showNotifications(lists);
    }

    @Override
    public void getTeacherInfos() {
        // Builds one fixed teacher model locally; no request is made.
        TeachInfoModel lists = new TeachInfoModel(1, "英语", "https://img.example/upload_images/avatar.jpg",
                "张明老师", "13000000000", 12112L);

        mView.showTeacherInfos(lists);
    }

    @Override
    public void getNoticeList(final boolean isRefresh) {
        // Refresh restarts at offset 0. Load-more advances the offset first: after a refresh, two
        // load-mores request offsets 20 and then 40.
        if (isRefresh){
            startIndex = 0;
            pageSize = 20;
        }else {
            startIndex += pageSize;
        }

        AppService.getInstance()
                .getNoticeListLocal(startIndex, pageSize)
                .subscribe(new Observer<NoticeInfoList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The view owns this Disposable, so it can cancel the request when it goes
                        // away.
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(NoticeInfoList noticeInfoList) {
                        Log.d(TAG, "data: " + noticeInfoList);

                        List<NoticeInfoList.NoticeInfo> lists = noticeInfoList.list;

                        // Refresh replaces the list and shows the no-data state when the page is
                        // empty; load-more appends and stops the footer spinner.
                        if (isRefresh){
                            if (lists.size() == 0){
                                mView.setNoData();
                            }else {
                                mView.setNoticeList(lists);
                            }
                            mView.hideSwipeLoading();
                        }else {
                            mView.addNoticeList(lists);
                            mView.stopLoadMore();
                        }

                        // A short page means there is nothing further. For example, a refresh
                        // returning 12 of 20 shows the list and also sets no-more-data. An empty
                        // refresh calls both setNoData and setNoMoreData.
                        if (lists.size() < pageSize){
                            mView.setNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"error:" + e.getMessage());
                        // Load-more failures roll back the offset and stop the footer. The view
                        // hears about errors only on refresh.
                        if (isRefresh){
                            mView.getDataError(); //数据获取异常
                        }else {
                            // Undoes the advance made before the request, so the next load-more
                            // asks for the same page again: a failed request for offset 40 returns
                            // to 20, and the retry requests 40.
                            startIndex -= pageSize;
                            mView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG,"onComplete:");
                    }
                });
    }

    @Override
    public void getAlbumList(final boolean isRefresh, final int tag) {
        // Both branches take the offset from tag; only refresh also resets the page size to 30.
        if (isRefresh){
            photoStartIndex = tag;
            photoPageSize = 30;
        }else {
            photoStartIndex = tag;
        }

        AppService.getInstance()
                .getAlbumListLocal(photoStartIndex, photoPageSize)
                .subscribe(new Observer<AlbumList>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(AlbumList albumList) {
                        Log.d(TAG, "data: " + albumList);
                        List<AlbumList.AlbumInfos> lists = albumList.list;
                        Log.d(TAG, "list size:" + lists.size());

                        // An empty refresh returns early, skipping hideAlbumSwipeLoading and the
                        // end-of-list check.
                        if (isRefresh){
                            if (lists.size() == 0){
                                mView.setAlbumNoData();
                                return;
                            }else {
                                mView.setAlbumList(lists);
                            }
                            mView.hideAlbumSwipeLoading();
                        }else {
                            mView.addAlbumList(lists);
                            mView.stopAlbumLoadMore();
                        }

                        // For example, 18 albums returned against a page size of 30 marks the
                        // album list as finished.
                        if (lists.size() < photoPageSize){
                            mView.setAlbumNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable still yields a message, using a fixed fallback text
                        // instead of getMessage.
                        if (e != null) {
                            Log.e(TAG, "error:" + e.getMessage());
                            mView.showError(e.getMessage());
                        }else {
                            Log.e(TAG, "error:" + "未知错误");
                            mView.showError("未知错误");
                        }
                        // Passes the mode to the view. The offset needs no rollback here because
                        // the next call sets it from its tag again.
                        mView.getAlbumDataError(isRefresh); //数据获取异常
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getPhotos() {
    }

    @Override
    public void downLoadFile(final AlbumList.AlbumInfos infos, final File file) {
        // With an empty source address nothing is requested and the view hears nothing.
        if (!TextUtils.isEmpty(infos.filesrc)) {
            AppService.getInstance()
                    .downloadFile(infos.filesrc, file)
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addDisposable(d);
                        }

                        @Override
                        public void onNext(File file) {
                            Log.e(TAG,"downLoadFile onNext:" + file);
                            if (file != null) {
                                // The downloaded file's path is saved together with the same infos
                                // the download was started for.
                                mView.saveAlbumsInfo(infos, file.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Download failures are only logged; the view is not told.
                            Log.e(TAG, "downLoadFile error:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void getClassTeacherInfo(final boolean isRefresh) {
        // Resets the shared pageSize too, so a teacher refresh and the notice loader both request
        // pages of 20.
        if (isRefresh){
            teacherStartIndex = 0;
            pageSize = 20;
        }else {
            teacherStartIndex += pageSize;
        }

        AppService.getInstance()
                .getClassTeacher(teacherStartIndex, pageSize)
                .subscribe(new Observer<ClassTeacherList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addDisposable(d);
                    }

                    @Override
                    public void onNext(ClassTeacherList teacherList) {
                        Log.d(TAG, "data:" + teacherList);
                        List<ClassTeacherList.ClassTeacher> lists = teacherList.list;

                        // An empty refresh returns without any view call. Otherwise both modes
                        // pass the page to setTeacherStyleInfo, which receives only this page and
                        // not the accumulated list.
                        if (isRefresh){
                            if (lists.size() == 0){
                                return;
                            }else {
                                mView.setTeacherStyleInfo(lists);
                            }
                        }else {
                            mView.setTeacherStyleInfo(lists);
                        }

                        if (lists.size() < pageSize){
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"error:" + e.getMessage());
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getWeatherInfo() {
        // Cancels any running poll first, so repeated calls leave a single timer active.
        if (weatherDisposable != null)
            weatherDisposable.dispose();

        // Math.random() is in [0, 1), so r lies in [1, 301) and the truncated delay is 1 to 300
        // seconds; for example, 0.5 gives 151.0 and then 151.
        double r = Math.random() * 300 + 1;
        int delay = (int) r;
        // The poll below first fires after delay seconds and then every 1800 seconds (30 minutes),
        // with each tick starting one getWeather request.
        SyslogUtil.logI("Delay " + delay + "s to get weather");

        // 定时间隔获取天气数据
        Observable.interval(delay, 1800, TimeUnit.SECONDS)
                .flatMap(aLong -> AppService.getInstance().getWeather()
                        .doOnError(e -> {
                            // Each failed fetch is logged and then replaced by an empty stream, so
                            // one failure produces no value but does not end the interval; the
                            // next tick tries again.
                            SyslogUtil.logN("获取天气信息失败：" + e.getMessage());
                            Log.e(TAG, "获取天气信息失败：" + e.getMessage());
                        })
                        .onErrorResumeNext(Observable.<Weather>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Weather>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored at subscription time, before the first tick, so
                        // the poll can be cancelled even during the initial delay.
                        weatherDisposable = d;
                    }

                    @Override
                    public void onNext(Weather weather) {
                        // observeOn above delivers results on the Android main thread, so the view
                        // can update its widgets here.
                        mView.showWeather(weather);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Per-fetch errors are swallowed upstream, so this only sees failures not
                        // caught by that handler, and reaching it ends the poll.
                        SyslogUtil.logN("获取天气信息失败：" + e.getMessage());
                        Log.e(TAG, "获取天气信息失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void subscribe() {
    }

    /**
     * Builds 30 album entries with ids 0 to 29 and names name0 to name29, all sharing one image
     * source, and shows them as a refreshed album.
     */
    private void productData() {
        List<AlbumList.AlbumInfos> lists = new ArrayList<>();

        for (int i = 0; i<30; i++) {
            AlbumList.AlbumInfos albumInfos = new AlbumList.AlbumInfos();
            albumInfos.filesrc = "http://pic28.photophoto.cn/20130818/0020033143720852_b.jpg";
            albumInfos.id = i;
            albumInfos.thumb = "1";
            albumInfos.filename = "name" + i;
            lists.add(albumInfos);
        }

        mView.setAlbumList(lists);
        mView.hideAlbumSwipeLoading();
    }
}
