/*
 * Shows the class photo album as a five-column grid with pull-to-refresh and load-more, and hands
 * paging to ClassAlbumPresenter, which calls back into the view methods below. A refresh fills the
 * grid. While the stored cache count is below Constant.SAVE_ALBUM_MAX, it also asks the presenter
 * to download each photo. Each finished download comes back to saveAlbumsInfo, which records the
 * photo in ACache under a numbered key and bumps a count key. getOldData reads those records into
 * cacheAlbumList on a worker thread; when there is no network that list replaces the grid's data.
 * Tapping a photo opens a preview pager built from remote URLs when online and from cached file
 * paths when offline.
 */
package com.welnoto.classcard.ui.classfrag.album;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.constant.Constant;
import com.welnoto.classcard.base.FragmentBase;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.model.AlbumCaheInfo;
import com.welnoto.classcard.model.AlbumList;
import com.welnoto.classcard.util.ACache;
import com.welnoto.classcard.util.NetWorkUtil;
import com.welnoto.classcard.util.StorageUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 描述:班级相册
 */
public class ClassAlbumFrag extends FragmentBase implements ClassAlbumContract.View,ClassAlbumAdapter.ViewPagerWithPositionListener,OnRefreshListener,OnLoadMoreListener {
    private static final String TAG = "ClassAlbumFrag";
    private static final int START_CLASS_MSG_CODE = 0x100;

    @BindView(R.id.emptyView_album)
    ListEmptyView mEmptyAlbum;//占位图
    @BindView(R.id.refreshLayout_album)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private ClassAlbumAdapter mAdapter;
    private ClassAlbumContract.Presenter mPresenter;
    /**
     * Rebuilt from each page the presenter delivers, with cachePath left empty, so after a
     * load-more it holds just that last page.
     */
    private List<AlbumCaheInfo> albumList = new ArrayList<>();
    /**
     * Photos read back from ACache by getOldData, with the highest stored key first; the offline
     * preview pager is built from this list.
     */
    private List<AlbumCaheInfo> cacheAlbumList = new ArrayList<>();

    private PreviewDialog mPreviewDialog;//图片预览
    private boolean isLoadFinsh = false;
    private int mCurrenItem = -1;
    private Timer mTimer;
    ACache mACache;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void init() {
        // mPresenter is created before autoRefresh, because the refresh callback onRefresh calls
        // mPresenter.getAlbumList(true).
        mACache = ACache.get(getActivity());
        mPresenter = new ClassAlbumPresenter(this);
        mRefreshLayout.setRefreshHeader(new PhoenixHeader(getActivity()));//设置下拉刷新头部
        mRefreshLayout.setOnRefreshListener(this);//刷新监听
        mRefreshLayout.setOnLoadMoreListener(this);//加载更多监听
        // Blocks interaction with the grid while a load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.autoRefresh();//加载数据
        mAdapter = new ClassAlbumAdapter(getActivity(),this);
        // Five photos per row.
        mRecycler.setLayoutManager(new WrapGridLayoutManager(getActivity(),5));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * 展示图片预览
     * @param position
     */
    private void showPreviewDialog(int position){
        // Any earlier dialog is dismissed and dropped so that just the new one is on screen.
        if(mPreviewDialog!=null){
            if(mPreviewDialog.isShowing()){
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = null;
        }
        List<ImageView> mImageViews = new ArrayList<>();
        mImageViews.clear();
        // Online, one zoomable page per adapter row loads its filesrc; offline, one page per
        // cached entry loads its local cachePath. position is passed straight to PreviewDialog as
        // the starting page of that list. When the chosen list is empty, no dialog opens.
        if(NetWorkUtil.isNetworkConnected(App.getContext())) {
            if(mAdapter!=null && mAdapter.mData!=null && mAdapter.mData.size()>0) {
                for (int i = 0; i < mAdapter.mData.size(); i++) {
                    ZoomImageView imageView = new ZoomImageView(getActivity());
                    GlideApp.with(getActivity()).load(mAdapter.mData.get(i).filesrc).fitCenter().into(imageView);
                    mImageViews.add(imageView);
                }
                mPreviewDialog = new PreviewDialog(getActivity(), mImageViews, position);
                mPreviewDialog.show();
            }
        }else{
            if(cacheAlbumList!=null && cacheAlbumList.size()>0) {
                for (int i = 0; i < cacheAlbumList.size(); i++) {
                    ZoomImageView imageView = new ZoomImageView(getActivity());
                    GlideApp.with(getActivity()).load(cacheAlbumList.get(i).cachePath).fitCenter().into(imageView);
                    mImageViews.add(imageView);
                }
                mPreviewDialog = new PreviewDialog(getActivity(), mImageViews, position);
                mPreviewDialog.show();
            }
        }
    }

    @OnClick({R.id.root_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.root_back:
                // getActivity() is null once the fragment is detached, so the back button then
                // does nothing.
                if(getActivity()!=null) getActivity().finish();
                break;
        }
    }

    @Override
    public void setPresenter(ClassAlbumContract.Presenter presenter) {

    }

    @Override
    public void setAlbumList(List<AlbumList.AlbumInfos> list) {
        // A null or empty page changes nothing here; the presenter reports an empty refresh
        // through setAlbumNoData instead.
        if(list!=null && list.size()>0){
            albumList.clear();
            mEmptyAlbum.setEmptyView(ListEmptyView.Status.GONE);
            for(int i=0;i<list.size();i++){
                AlbumCaheInfo albumCaheInfo = new AlbumCaheInfo();
                albumCaheInfo.id = list.get(i).id;
                albumCaheInfo.thumb = list.get(i).thumb;
                albumCaheInfo.filename = list.get(i).filename;
                albumCaheInfo.filesrc = list.get(i).filesrc;
                // Stays empty here; a local path is recorded only in the cached copy written by
                // saveAlbumsInfo.
                albumCaheInfo.cachePath = "";
                albumList.add(albumCaheInfo);
            }
            mAdapter.setData(albumList);
            Log.d(TAG,"albumList size:"+albumList.size());

            isLoadFinsh = true;
            String cachedCount = mACache.getAsString("com.welnoto.classcard.AlbumInfo_SIZE_KEY");
            Log.d(TAG,"cache data size:"+cachedCount);
            // Downloads start when no count is stored or the count is below
            // Constant.SAVE_ALBUM_MAX. Each target file is created from the photo id, and each
            // completed download returns through saveAlbumsInfo.
            if (TextUtils.isEmpty(cachedCount) || Integer.valueOf(cachedCount)<Constant.SAVE_ALBUM_MAX) {
                for(int i = 0; i < list.size(); i++) {
                    File file = StorageUtil.createChatImageFile("" + list.get(i).id);
                    mPresenter.downLoadFile(list.get(i), file);
                }
            }
        }
    }

    @Override
    public void addAlbumList(List<AlbumList.AlbumInfos> list) {
        Log.d(TAG,"addAlbumList");
        if(list!=null && list.size()>0){
            // Cleared so that addData receives just the new page to append after the rows already
            // in the adapter.
            albumList.clear();
            for(int i=0;i<list.size();i++){
                AlbumCaheInfo albumCaheInfo = new AlbumCaheInfo();
                albumCaheInfo.id = list.get(i).id;
                albumCaheInfo.thumb = list.get(i).thumb;
                albumCaheInfo.filename = list.get(i).filename;
                albumCaheInfo.filesrc = list.get(i).filesrc;
                albumCaheInfo.cachePath = "";
                albumList.add(albumCaheInfo);
            }
            mAdapter.addData(albumList);
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastyUtil.showError(errorMsg);
    }

    @Override
    public void hideAlbumSwipeLoading() {
        // Refresh is finished only while the layout is visible.
        if(mRefreshLayout.getVisibility()== View.VISIBLE) mRefreshLayout.finishRefresh();
    }

    @Override
    public void stopAlbumLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void setAlbumNoData() {
        // The empty placeholder appears only when no page is held, so an empty refresh after an
        // earlier load keeps the earlier photos on screen.
        if(albumList==null || albumList.size()<=0) {
            mEmptyAlbum.setEmptyView(ListEmptyView.Status.EMPTY);
            mEmptyAlbum.setEmptyText(getResources().getString(R.string.empty_tips02));
        }
        hideAlbumSwipeLoading();
    }

    @Override
    public void getAlbumDataError() {
        // After a failed request the spinner stops and the cached album is reloaded; getOldData
        // puts it in the grid only when there is no network.
        hideAlbumSwipeLoading();
        getOldData();
    }

    @Override
    public void setAlbumNoMoreData() {
        // Disables further load-more once a page comes back smaller than the page size.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void saveAlbumsInfo(AlbumList.AlbumInfos albumInfos,String cachePath) {
        if(albumInfos==null) return;
        Log.d(TAG,"oldData size:"+albumList.size());
        if(mACache==null) return;
        // The stored count is the next key: with 3 cached photos this one goes under
        // AlbumInfo_CACHE_KEY3 and the count becomes "4". From 30 on, or when the id is already
        // stored, nothing is written.
        String cachedCount = mACache.getAsString("com.welnoto.classcard.AlbumInfo_SIZE_KEY");
        // A missing count is read as an empty cache, so the first photo goes under key 0.
        int index = TextUtils.isEmpty(cachedCount) ? 0 : Integer.valueOf(cachedCount);
        boolean cached = false;
        // Checks each stored entry so the same photo id is not recorded twice; a missing entry
        // returns null and does not match.
        for (int i = 0; i < index && !cached; i++) {
            AlbumCaheInfo old = (AlbumCaheInfo) mACache.getAsObject("com.welnoto.classcard.AlbumInfo_CACHE_KEY" + i);
            cached = old != null && old.id == albumInfos.id;
        }
        if(index < Constant.SAVE_ALBUM_MAX && !cached) {
            AlbumCaheInfo albumCaheInfo = new AlbumCaheInfo();
            albumCaheInfo.id = albumInfos.id;
            albumCaheInfo.thumb = albumInfos.thumb;
            albumCaheInfo.filename = albumInfos.filename;
            albumCaheInfo.filesrc = albumInfos.filesrc;
            albumCaheInfo.cachePath = cachePath;
            // The count is written before the entry, and both use the same expiry value.
            mACache.put("com.welnoto.classcard.AlbumInfo_SIZE_KEY", (index + 1) + "", 2592000);
            mACache.put("com.welnoto.classcard.AlbumInfo_CACHE_KEY" + index, albumCaheInfo, 2592000);
        }
        // Re-reads the cache after each download, so cacheAlbumList follows the stored entries.
        getOldData();
    }

    /**
     * cacheAlbumList is read from ACache on a new thread, then replaced on the UI thread.
     */
    private void getOldData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumCaheInfo> oldList = new ArrayList<>();
                boolean showOld = false;
                String cachedCount = mACache.getAsString("com.welnoto.classcard.AlbumInfo_SIZE_KEY");
                Log.d(TAG,"getOldData size:"+cachedCount);
                if(!TextUtils.isEmpty(cachedCount)) {
                    int size = Integer.valueOf(cachedCount);
                    if (size != 0) {
                        // Each entry found is inserted at the front. With keys 0, 1 and 2 stored,
                        // the list becomes 2, 1, 0. Missing entries are skipped, so the list can
                        // be shorter than the count.
                        for (int i = 0; i < size; i++) {
                            AlbumCaheInfo cachedInfo = (AlbumCaheInfo) mACache.getAsObject("com.welnoto.classcard.AlbumInfo_CACHE_KEY" + i);
                            if(cachedInfo!=null){
                                Log.d(TAG,"albumCaheInfo:"+cachedInfo.toString());
                                oldList.add(0,cachedInfo);
                            }
                        }
                        // The adapter is given the cached list only when offline. The list is
                        // updated on the UI thread, and only while the fragment still has an activity.
                        showOld = !NetWorkUtil.isNetworkConnected(App.getContext());
                    }
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean setOld = showOld;
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled in place, so showPreviewDialog and
                            // the adapter see the same object that was handed out earlier.
                            cacheAlbumList.clear();
                            cacheAlbumList.addAll(oldList);
                            if(setOld) mAdapter.setData(cacheAlbumList);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(int position) {
        showPreviewDialog(position);
        Log.d(TAG,"onItemClick position:"+position+",albumList size:"+albumList.size());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more asks for the next page; refresh restarts the presenter at offset 0.
        mPresenter.getAlbumList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getAlbumList(true);
    }
}
