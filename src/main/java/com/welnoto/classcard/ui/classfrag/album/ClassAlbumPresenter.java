/*
 * Fetches album pages for the view and downloads photo files for its cache, and reports each
 * result through ClassAlbumContract.View callbacks. Paging keeps a start offset that resets to 0
 * on refresh, grows by the page size on load-more, and steps back when a load-more fails. Each
 * subscription is handed to the view through addDisposable.
 */
package com.welnoto.classcard.ui.classfrag.album;

import android.text.TextUtils;
import android.util.Log;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.AlbumList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * 描述:班级相册presenter
 */
public class ClassAlbumPresenter implements ClassAlbumContract.Presenter{
    private static final String TAG = "ClassAlbumPresenter";

    private ClassAlbumContract.View mView;
    /**
     * Offset of the next request: 0 after a refresh, then 30, 60 and so on after each load-more.
     */
    private int photoStartIndex = 0;//分页查询开始角标
    private int photoPageSize = 30;//分页数量
    public  ClassAlbumPresenter(ClassAlbumContract.View view){
        mView = view;
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getAlbumList(final boolean isRefresh) {
        // Set before the request. From offset 30, a load-more asks for 60 to 89, while a refresh
        // asks for 0 to 29.
        if(isRefresh)
            photoStartIndex = 0;
        else
            photoStartIndex = photoStartIndex+photoPageSize;
        Log.d(TAG,"isRefresh:" + isRefresh + ",photoStartIndex:" + photoStartIndex + ",photoPageSize:" + photoPageSize);
        AppService.getInstance().getAlbumListLocal(photoStartIndex,photoPageSize).subscribe(new Observer<AlbumList>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }
            @Override
            public void onNext(AlbumList data) {
                Log.d(TAG,"data: " + data);
                List<AlbumList.AlbumInfos> mData = data.list;
                if(isRefresh) {
                    // An empty refresh reports no data and returns before the short-page check.
                    if(mData.size()==0){
                        mView.setAlbumNoData();
                        return;
                    }else{
                        mView.setAlbumList(mData);
                        mView.hideAlbumSwipeLoading();
                    }
                }else {
                    mView.addAlbumList(mData);
                    mView.stopAlbumLoadMore();
                }
                // A page shorter than photoPageSize, such as 12 of 30, means there are no further
                // pages. The check runs after a load-more and after a non-empty refresh.
                if(mData.size()< photoPageSize){
                    mView.setAlbumNoMoreData();
                }

            }
            @Override
            public void onError(Throwable e) {
                Log.e(TAG,"error:"+e.getMessage());
                if(!isRefresh) {
                    // A failed load-more steps back one page, such as 60 to 30, so the next
                    // load-more asks for the same offset again; max keeps it from dropping below
                    // 0.
                    photoStartIndex = Math.max(0, photoStartIndex-photoPageSize);
                    mView.stopAlbumLoadMore();
                }
                mView.showError(e.getMessage());
                // Failed refreshes and failed load-mores both fall back to the cached album.
                mView.getAlbumDataError();
            }
            @Override
            public void onComplete() {

            }

        });
    }

    @Override
    public void downLoadFile(final AlbumList.AlbumInfos albumInfos, File file) {
        // A photo without a source URL is not downloaded and is never cached.
        if(TextUtils.isEmpty(albumInfos.filesrc)) return;
        AppService.getInstance().downloadFile(albumInfos.filesrc,file).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                mView.addDisposable(d);
            }
            @Override
            public void onNext(File file) {
                Log.e(TAG,"downLoadFile onNext:"+file);
                // Each completed download passes its photo info and absolute local path to
                // saveAlbumsInfo.
                if(file!=null) {
                    mView.saveAlbumsInfo(albumInfos,file.getAbsolutePath());
                }
            }
            @Override
            public void onError(Throwable e) {
                // A failed download is only logged, so that photo stays out of the cache.
                Log.e(TAG,"downLoadFile error:"+e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
