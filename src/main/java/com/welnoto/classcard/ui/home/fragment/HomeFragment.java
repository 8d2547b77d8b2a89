/*
 * Runs a home screen that shows a notice list, a cycling photo album pager, a weather forecast and
 * the current course card. A HomePresenter built in init fetches the data and calls back into the
 * view methods here. setNoticeList and setAlbumList replace their list only when the incoming data
 * differs, and the add methods append later pages. An RxJava interval reloads the first notice
 * page and album page every minute. A Timer posts to a Handler that moves the pager every ten
 * seconds between onResume and onPause, but only once an album load has finished.
 */
package com.welnoto.classcard.ui.home.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.FragmentBase;
import com.welnoto.classcard.base.RecyclerViewDivider;
import com.welnoto.classcard.base.WrapContentLinearLayoutManager;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.AlbumList;
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.model.CourseTab;
import com.welnoto.classcard.model.InfoModel;
import com.welnoto.classcard.model.NoticeInfoList;
import com.welnoto.classcard.model.TeachInfoModel;
import com.welnoto.classcard.model.Weather;
import com.welnoto.classcard.ui.home.WeatherAdapter;
import com.welnoto.classcard.ui.home.fragment.detailed.DetailedInfoActivity;
import com.welnoto.classcard.util.AttachHelper;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.TimeUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.dialog.PhotoPageAdapter;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.ZoomImageView;
import com.welnoto.classcard.widgets.viewpager.HorizontalInfiniteCycleViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the presenter's view and as the listener for notice rows, album pages and both notice
 * refresh gestures. The presenter is created in init, and setPresenter ignores its argument.
 */
public class HomeFragment extends FragmentBase
        implements HomeContract.View, ListenerWithPosition.OnClickWithPositionListener
        , PhotoPageAdapter.ViewPagerWithPositionListener, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "HomeFragment";
    private HomePresenter mPresenter;
    @BindView(R.id.recy)
    RecyclerView mRecyclerView;
    @BindView(R.id.recy_tmp)
    RecyclerView mRecyTmp;
    @BindView(R.id.photo)
    HorizontalInfiniteCycleViewPager mPhoto;
    @BindView(R.id.teacher_avatar)
    ImageView mAvatar;
    @BindView(R.id.teacher_name)
    TextView mTeacherName;
    @BindView(R.id.teacher_phone_num)
    TextView mPhoneNum;
    @BindView(R.id.ll_bg)
    LinearLayout mLayoutBg;
    @BindView(R.id.class_status)
    TextView mStatus;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.subject)
    TextView mSubject;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.tv_tmp)
    TextView mTmp;
@BindView(R.id.class_doing_icon)
ImageView mClassDoingIcon;
    @BindView(R.id.class_tips)
    TextView mTips;
    @BindView(R.id.tmp_status)
    TextView mTmpStatus;
    @BindView(R.id.city)
    TextView mCity;
    @BindView(R.id.emptyView_album)
    ListEmptyView mEmptyAlbum;
    @BindView(R.id.fl_album)
    FrameLayout mFrmAlbum;
    @BindView(R.id.refreshLayout_album)
    SmartRefreshLayout mRefreshLayoutAlbum;
    /**
     * Backing list for the album pager. setAlbumList replaces its contents in place and
     * addAlbumList appends to it; its size is the offset sent for the next album page.
     */
    private List<AlbumList.AlbumInfos> albumList = new ArrayList<>();
    private PhotoPageAdapter mAdapter;
    @BindView(R.id.emptyView)
    ListEmptyView emptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Copy of the notices on screen, compared against each new first page in setNoticeList so the
     * adapter is reset only on a real change.
     */
    private List<NoticeInfoList.NoticeInfo> noticeList = new ArrayList<>();
    private NoticeAdapter mInfoAdapter;
    /**
     * Set true only at the end of a non-empty setAlbumList and cleared before each one-minute
     * reload. While it is false the auto-scroll message does nothing.
     */
    private boolean isLoadFinsh = false;
    /**
     * Message code that MyTask posts and MyHandler matches.
     */
    private static final int START_MSG_CODE = 16;
    private static List<AlbumList.AlbumInfos> mData;
    private PreviewDialog mPreviewDialog;
    private int mCurrenItem = -1;
    private WeatherAdapter mWeatherAdapter;

    @Override
    protected void init() {
        // Must exist before initData, because initData registers a refresh listener that calls
        // mPresenter and then starts an automatic refresh.
        mPresenter = new HomePresenter(this);
        initData();
        //上拉刷新
        mRefreshLayout.setRefreshHeader(new PhoenixHeader(getActivity()));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Blocks touches on the notice list while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        // Fires onRefresh, which requests the first notice page.
        mRefreshLayout.autoRefresh();
        //通知列表
        mInfoAdapter = new NoticeAdapter(getActivity(), this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, R.drawable.nofity_info_divider));
        mRecyclerView.setAdapter(mInfoAdapter);
        //相册
        mAdapter = new PhotoPageAdapter(albumList, this, getActivity());
        mPhoto.setAdapter(mAdapter);
        // Sets both the page scroll and the page duration to 1500 ms.
        mPhoto.setScrollDuration(1500);
        mPhoto.setPageDuration(1500);
        //天气
        mWeatherAdapter = new WeatherAdapter(getActivity());
        mRecyTmp.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyTmp.setAdapter(mWeatherAdapter);
        // Teacher info and weather are requested only once here; updateData reloads only notices
        // and album.
        mPresenter.getClassTeacherInfo(false);
        mPresenter.getWeatherInfo();
        updateData();
    }

    private Timer mTimer;

    private boolean master = false;

    @Override
    public void onDestroyView() {
        // Both view and fragment teardown dispose the interval and unsubscribe the presenter. The
        // null check makes the second disposal a no-op, but unSubscribe runs both times.
        super.onDestroyView();
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
            mDataDisposable = null;
        }
        mPresenter.unSubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
            mDataDisposable = null;
        }
        mPresenter.unSubscribe();
    }

    private Disposable mDataDisposable = null;

    /**
     * 自动更新通知列表数据
     */
    private void updateData() {
        // Disposes any earlier subscription so that calling updateData again keeps a single
        // interval running.
        if (mDataDisposable != null) {
            mDataDisposable.dispose();
            mDataDisposable = null;
        }
        // The first tick comes one minute after subscribing, then one every minute. Ticks are
        // observed on the main thread so the presenter calls and view updates run there.
        mDataDisposable = Observable
                .interval(1, 1, TimeUnit.MINUTES)
                //1分钟更新一次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Skips a tick when the fragment is detached and has no activity.
                        if (getActivity() != null) {
                            // Pauses auto-scroll until the reloaded album arrives in setAlbumList.
                            isLoadFinsh = false;
                            mPresenter.getNoticeList(true);
                            mPresenter.getAlbumList(true, 0);
                        }
                    }
                });
    }

    @Override
    public void showTeacherInfos(TeachInfoModel infoModel) {
        // Needs an attached activity, because Glide is bound to getActivity().
        GlideApp.with(getActivity()).load(infoModel.avatarUrl).into(mAvatar);
    }

    @Override
    public void showNotifications(List<InfoModel> infos) {
    }

    @Override
    public void setTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> infos) {
    }

    @Override
    public void setNoticeList(List<NoticeInfoList.NoticeInfo> noticeInfoList) {
        // An empty or null page leaves the current list and empty view untouched; setNoData
        // handles the empty state.
        if (noticeInfoList == null || noticeInfoList.size() <= 0) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A replace is needed when the sizes differ, when a new id is missing from the old list,
        // or when a matching id has a different content, title, date or image. For example, old
        // ids [1,2] and new ids [1,3] are the same size, but id 3 is not found, so the list is
        // replaced. Identical data skips setData, so the one-minute reload does not reset the
        // list.
        boolean isNeedUpdata = false;
        if (noticeList.size() != noticeInfoList.size()) {
            isNeedUpdata = true;
        } else {
            for (NoticeInfoList.NoticeInfo newInfo : noticeInfoList) {
                boolean hadInfo = false;
                for (NoticeInfoList.NoticeInfo oldInfo : noticeList) {
                    if (newInfo.id == oldInfo.id) {
                        hadInfo = true;
                        if (!newInfo.content.equals(oldInfo.content)
                                || !newInfo.title.equals(oldInfo.title)
                                || !newInfo.date.equals(oldInfo.date)
                                || !newInfo.image.equals(oldInfo.image)) {
                            isNeedUpdata = true;
                            // Leaves only the inner loop; the outer loop stops at the check below.
                            break;
                        }
                    }
                }
                if (!hadInfo) {
                    isNeedUpdata = true;
                }
                if (isNeedUpdata) {
                    break;
                }
            }
        }
        if (isNeedUpdata) {
            noticeList.clear();
            noticeList.addAll(noticeInfoList);
            mInfoAdapter.setData(noticeList);
        }
    }

    @Override
    public void addNoticeList(List<NoticeInfoList.NoticeInfo> noticeInfoList) {
        if (noticeInfoList == null || noticeInfoList.size() <= 0) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Appends to both the local copy and the adapter. After a load-more, 10 shown plus 10
        // added gives 20, so the next minute's first page of 10 differs in size and replaces the
        // list.
        noticeList.addAll(noticeInfoList);
        mInfoAdapter.addData(noticeInfoList);
    }

    @Override
    public void hideSwipeLoading() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void setNoData() {
        noticeList.clear();
        mInfoAdapter.setData(noticeList);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(getResources().getString(R.string.empty_tips));
    }

    @Override
    public void getDataError() {
        // Stops the refresh spinner before clearing the list and switching the empty view to its
        // error state.
        hideSwipeLoading();
        noticeList.clear();
        mInfoAdapter.setData(noticeList);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView.setEmptyText(getResources().getString(R.string.empty_net_error));
    }

    @Override
    public void setNoMoreData() {
        // Ends load-more and marks the notice list as having no further pages.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void setAlbumList(List<AlbumList.AlbumInfos> albumInfosList) {
        // On an empty page isLoadFinsh keeps its value, so a tick-driven reload that returns
        // nothing leaves auto-scroll paused.
        if (albumInfosList == null || albumInfosList.size() <= 0) {
            return;
        }
        Log.d(TAG, "setAlbumList size:" + albumInfosList.size());
        // Hides the album refresh placeholder and shows the pager frame once photos exist.
        mRefreshLayoutAlbum.setVisibility(View.GONE);
        mEmptyAlbum.setEmptyView(ListEmptyView.Status.GONE);
        mFrmAlbum.setVisibility(View.VISIBLE);
        // Uses the same change test as setNoticeList, keyed by id and comparing filename, filesrc
        // and thumb.
        boolean isNeedUpdata = false;
        if (albumList.size() != albumInfosList.size()) {
            isNeedUpdata = true;
        } else {
            for (AlbumList.AlbumInfos newInfo : albumInfosList) {
                boolean hadInfo = false;
                for (AlbumList.AlbumInfos oldInfo : albumList) {
                    if (newInfo.id == oldInfo.id) {
                        hadInfo = true;
                        if (!newInfo.filename.equals(oldInfo.filename)
                                || !newInfo.filesrc.equals(oldInfo.filesrc)
                                || !newInfo.thumb.equals(oldInfo.thumb)) {
                            isNeedUpdata = true;
                            break;
                        }
                    }
                }
                if (!hadInfo) {
                    isNeedUpdata = true;
                }
                if (isNeedUpdata) {
                    break;
                }
            }
        }
        if (isNeedUpdata) {
            albumList.clear();
            albumList.addAll(albumInfosList);
            // Builds a new adapter rather than updating the old one, which rebuilds the pager
            // pages.
            mAdapter = new PhotoPageAdapter(albumList, this, getActivity());
            mPhoto.setAdapter(mAdapter);
        }
        // Runs whether or not the list changed: it clears any pending photo_next page request,
        // returns to the first page and re-enables auto-scroll.
        mCurrenItem = -1;
        mPhoto.setCurrentItem(0);
        isLoadFinsh = true;
    }

    @Override
    public void addAlbumList(List<AlbumList.AlbumInfos> albumInfosList) {
        Log.d(TAG, "addAlbumList");
        if (albumInfosList == null || albumInfosList.size() <= 0) {
            return;
        }
        mRefreshLayoutAlbum.setVisibility(View.GONE);
        mFrmAlbum.setVisibility(View.VISIBLE);
        albumList.addAll(albumInfosList);
        mAdapter.addData(albumInfosList);
        Log.d(TAG, "addAlbumList albumList size:" + albumList.size() + ",list size:" + albumInfosList.size());
        // Returns to the position saved when photo_next requested this page. It is -1 until such a
        // request and again after each setAlbumList.
        if (mCurrenItem != -1) {
            mPhoto.setCurrentItem(mCurrenItem);
        }

    }

    @Override
    public void saveAlbumsInfo(AlbumList.AlbumInfos data, String path) {

    }

    @Override
    public void showError(String error) {
        ToastyUtil.showError(error);
    }

    @Override
    public void hideAlbumSwipeLoading() {
        // Acts only while the album refresh placeholder is visible; after the first successful
        // setAlbumList hides it, the call does nothing.
        if (mRefreshLayoutAlbum.getVisibility() == View.VISIBLE) {
            mRefreshLayoutAlbum.finishRefresh();
            return;
        }
    }

    @Override
    public void stopAlbumLoadMore() {

    }

    @Override
    public void setAlbumNoData() {
        // Shows the album empty state only when nothing is loaded, so photos already shown stay on
        // a failed or empty reload.
        if (albumList == null || albumList.size() <= 0) {
            mEmptyAlbum.setEmptyView(ListEmptyView.Status.EMPTY);
            mEmptyAlbum.setEmptyText(getResources().getString(R.string.empty_tips02));
            mFrmAlbum.setVisibility(View.GONE);
        }
        hideAlbumSwipeLoading();
    }

    @Override
    public void setAlbumNoMoreData() {
    }

    @Override
    public void getAlbumDataError(boolean isRefresh) {
        hideAlbumSwipeLoading();
    }

    @Override
    public void showWeather(Weather weather) {
        // With no location or no forecast entries, the error is toasted and logged to the system
        // log and logcat, and the views keep their old values.
        if (weather.location == null || weather.weatherInfos == null || weather.weatherInfos.size() == 0) {
            showError("获取天气信息失败：数据不可用");
            SyslogUtil.logN("获取天气信息失败：数据不可用");
            Log.e(TAG, "获取天气信息失败：数据不可用");
            return;
        }
        mCity.setText(weather.location.name);
        // The first forecast entry fills the header. A day text containing 雨 picks the yu
        // background, one with 阴 or 云 picks yin, and any other non-empty text picks qing; for
        // example 小雨 contains 雨, so yu is used.
        Weather.WeatherInfo info = weather.weatherInfos.get(0);
        mDate.setText(info.date);
        if (!TextUtils.isEmpty(info.textDay) && getActivity() != null) {
            if (info.textDay.contains("雨")) {
                mLayoutBg.setBackground(getActivity().getResources().getDrawable(R.mipmap.yu));
            } else if (info.textDay.contains("阴") || info.textDay.contains("云")) {
                mLayoutBg.setBackground(getActivity().getResources().getDrawable(R.mipmap.yin));
            } else {
                mLayoutBg.setBackground(getActivity().getResources().getDrawable(R.mipmap.qing));
            }

        }
        mTmp.setText(info.tempMax);
        mTmpStatus.setText(info.textDay);
        // The adapter receives the whole forecast list, including the entry shown in the header.
        mWeatherAdapter.setData(weather.weatherInfos);

    }

    /**
     * Created with no Looper argument in startScroll, which runs from onResume, so messages are
     * handled on the main thread and can touch the pager.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case START_MSG_CODE:
                    // Moves one page forward without animation, but only once an album load has
                    // finished.
                    if (isLoadFinsh) {
                        mPhoto.setCurrentItem(mPhoto.getRealItem() + 1, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示大图预览
     *
     * @param position
     */
    private void showPreviewDialog(int position) {
        // Dismisses and drops any earlier preview before building a new one.
        if (mPreviewDialog != null) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = null;
        }
        List<ImageView> viewList = new ArrayList<>();
        viewList.clear();
        if (albumList == null || albumList.size() <= 0) {
            return;
        }
        // Builds one ZoomImageView per album entry, each loading filesrc with fit-center. The
        // dialog opens at the clicked index, and building every image up front grows with album
        // size.
        for (int i = 0; i < albumList.size(); i++) {
            ZoomImageView imageView = new ZoomImageView(getActivity());
            GlideApp.with(getActivity())
                    .load(albumList.get(i).filesrc)
                    .fitCenter()
                    .into(imageView);
            viewList.add(imageView);
        }
        mPreviewDialog = new PreviewDialog(getActivity(), viewList, position);
        mPreviewDialog.show();
    }

    /**
     * Sets up the album placeholder refresh. A pull sends albumList.size() as the offset, which is
     * 0 for the first automatic refresh since the list starts empty.
     */
    private void initData() {
        mData = new ArrayList<>();
        mRefreshLayoutAlbum.setRefreshHeader(new PhoenixHeader(getActivity()));
        mRefreshLayoutAlbum.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                mPresenter.getAlbumList(true, albumList.size());
            }
        });
        mRefreshLayoutAlbum.setDisableContentWhenLoading(true);
        mRefreshLayoutAlbum.autoRefresh();
    }


    @Override
    public void onClick(View view, int position, Object o) {
        switch (view.getId()) {
            case R.id.layout_info_item:
                Log.d(TAG, "topicid:" + mInfoAdapter.mData.get(position).id);
                Intent intent = new Intent(getActivity(), DetailedInfoActivity.class);
                intent.putExtra("topicId", mInfoAdapter.mData.get(position).id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Handles a tap on an album page and opens the full-size preview at that page.
        showPreviewDialog(position);
        Log.d(TAG, "onItemClick position:" + position);
    }

    @OnClick({R.id.photo_last, R.id.photo_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_next:
                Log.d(TAG, "mPhoto.getRealItem():" + mPhoto.getRealItem() + ",albumList.size():" + albumList.size());
                int temp = albumList.size() - 5;
                // Paging trigger: with 20 albums, reaching index 15 (20 - 5) asks once for the next
                // page from offset 20 instead of advancing, and remembers 15 so addAlbumList can
                // return there; a second press there advances. With 5 or fewer albums temp is 0 or
                // less, so the pager always just advances.
                if (temp > 0 && mPhoto.getRealItem() == temp && mCurrenItem != temp) {
                    mPresenter.getAlbumList(false, albumList.size());
                    mCurrenItem = temp;
                } else {
                    mPhoto.setCurrentItem(mPhoto.getRealItem() + 1, false);
                }
                break;
            case R.id.photo_last:
                // Going back at the boundary reloads the first album page instead of stepping.
                // With more than 5 albums the boundary is index 5; otherwise it is index 0. For
                // example, with 12 albums at index 5 this calls getAlbumList(true, 0), and
                // setAlbumList then returns to page 0. Elsewhere the pager steps back one page
                // without animation.
                Log.d(TAG, "mPhoto.getRealItem():" + mPhoto.getRealItem() + ",albumList.size():" + albumList.size());
                if (albumList.size() > 5) {
                    if (mPhoto.getRealItem() == 5) {
                        mPresenter.getAlbumList(true, 0);
                    } else {
                        mPhoto.setCurrentItem(mPhoto.getRealItem() - 1, false);
                    }
                } else {
                    if (mPhoto.getRealItem() == 0) {
                        mPresenter.getAlbumList(true, 0);
                    } else {
                        mPhoto.setCurrentItem(mPhoto.getRealItem() - 1, false);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Notice load-more and refresh both call getNoticeList, passing false and true
        // respectively.
        Log.d(TAG, "onLoadMore");
        mPresenter.getNoticeList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Log.d(TAG, "onRefresh");
        mPresenter.getNoticeList(true);
    }

    @Override
    protected void beforeInit() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {

    }

    private static int mCurrenIndex;

    /**
     * Static, so it holds no reference to the fragment. It runs on the Timer thread and only posts
     * a message; the null check covers stopScroll clearing myHandler.
     */
    private static class MyTask extends TimerTask {
        // 此时还不能在此直接操作UI，给handler发送消息
        @Override
        public void run() {
            if (myHandler != null) {
                myHandler.sendEmptyMessage(START_MSG_CODE);
            }
        }
    }

    /**
     * Static and shared by all instances of this fragment; startScroll sets it and stopScroll
     * clears it.
     */
    private static MyHandler myHandler;

    /**
     * Schedules the first message after 10 s and then one every 10 s. When a handler and timer
     * already exist, another task is added to the same timer, and each task then posts every
     * period.
     */
    private void startScroll() {
        if (myHandler != null && mTimer != null) {
            mTimer.schedule(new MyTask(), 10000, 10000);
        } else {
            myHandler = new MyHandler();
            mTimer = new Timer();
            mTimer.schedule(new MyTask(), 10000, 10000);
        }
    }

    /**
     * A cancelled Timer discards its tasks and cannot schedule again, so both fields are cleared
     * and the next startScroll creates fresh ones.
     */
    private void stopScroll() {
        if (myHandler != null && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            myHandler = null;
        }
    }

    @Override
    public void onResume() {
        // Auto-scroll runs only while the fragment is resumed.
        super.onResume();
        startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScroll();
    }

    /**
     * Status values 0 and 2 both show the interval text with the tips line, and 1 shows the
     * in-class text and hides the tips. Any other value leaves the status and tips as they were
     * but still fills the course fields, so course must not be null.
     */
    public void updateCourseView(int classStatus, CourseTab.Course course) {
        if (classStatus == 0) {
            mStatus.setText(R.string.class_status_interval);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(R.string.class_tips);
        } else if (classStatus == 1) {
            mStatus.setText(R.string.class_status_doing);
            mTips.setVisibility(View.GONE);
        } else if (classStatus == 2) {
            mStatus.setText(R.string.class_status_interval);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(R.string.class_tips);
        }
        mSubject.setText(course.subject);
        // Loads into the same avatar view as showTeacherInfos, so a later Glide load into it
        // replaces an earlier one; the small-image URL is shown circle-cropped with a cross-fade
        // and a default placeholder.
        GlideApp.with(this).load(AttachHelper.getSmallUrl(course.avatar))
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .placeholder(R.mipmap.def_user_icon)
                .into(mAvatar);
        mTeacherName.setText(course.username);
        mPhoneNum.setText("电话:" + course.mobile);
        // Formats the class_time string with the course start and end times, each converted by
        // TimeUtil.dateToTime.
        mTime.setText(getString(R.string.class_time, TimeUtil.dateToTime(course.start), TimeUtil.dateToTime(course.end)));
    }

}
