/*
 * Screen that shows gate attendance records in a five-column grid with pull-to-refresh and
 * load-more. init creates an AttendPresenter bound to this view and starts an automatic refresh.
 * The refresh and load-more callbacks ask the presenter for the first page or the next page. The
 * presenter then calls back through AttendContract.View to fill or extend the adapter, switch the
 * empty view between EMPTY, ERROR and hidden, and end the refresh or load-more animation. The
 * views are bound by id through AttendActivity_ViewBinding.
 */
package com.welnoto.classcard.ui.attend;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.model.AttendGateModel;
import com.welnoto.classcard.model.UserActionList;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.List;

public class AttendActivity extends AttendBaseActivity implements AttendContract.View, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "AttendActivity";
    @BindView(R.id.tv_stauts)
    TextView mStatus;
    @BindView(R.id.recycler_attend)
    RecyclerView mRecycler;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.titleView)
    TitleView mTitleView;
    @BindView(R.id.emptyView)
    ListEmptyView emptyView;
    private AttendInfoAdapter mAdapter;
    @BindView(R.id.layout_status)
    LinearLayout mLayoutStatus;
    private AttendContract.Presenter mPresenter;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_attend;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The presenter keeps this activity as its view and calls back into it from each request.
        mPresenter = new AttendPresenter(this);

        mRefreshLayout.setRefreshHeader(new PhoenixHeader(this));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // While loading, the content does not take touches.
        mRefreshLayout.setDisableContentWhenLoading(true);
        // This refresh is served by onRefresh, which asks the presenter for the first page.
        mRefreshLayout.autoRefresh();

        mAdapter = new AttendInfoAdapter(this);
        // The grid uses five columns.
        mRecycler.setLayoutManager(new WrapGridLayoutManager(this,5));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setPresenter(AttendContract.Presenter presenter) {
    }

    @Override
    public void setAttendInfos(List<AttendGateModel> infos) {
        // A null or empty list leaves the adapter and empty view unchanged. The presenter reports
        // an empty first page through setNoData.
        if (infos!=null&&infos.size()>0){
            mAdapter.setData(infos);
            // Hides the empty view once there are rows.
            emptyView.setEmptyView(ListEmptyView.Status.GONE);
        }

    }

    @Override
    public void addAttendInfos(List<AttendGateModel> infos) {
        // A null or empty page is ignored, so rows already shown stay.
        if (infos!=null&&infos.size()>0) {
            mAdapter.addData(infos);
            emptyView.setEmptyView(ListEmptyView.Status.GONE);
        }
    }

    @Override
    public void hideSwipeLoading() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Ends the refresh animation and shows the empty state.
     */
    @Override
    public void setNoData() {
        hideSwipeLoading();
        emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
    }

    /**
     * Ends the refresh animation and shows the error state with the network error text.
     */
    @Override
    public void getDataError() {
        hideSwipeLoading();
        emptyView.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView.setEmptyText(getResources().getString(R.string.empty_net_error));
    }

    @Override
    public void setNoMoreData() {
        // Ends loading and marks that no further pages exist, so later pulls do not ask for more.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showError(String msg) {
        ToastyUtil.showError(msg);
    }

    @Override
    public long getFinishTs() {
        return 0;
    }

    @Override
    public void setUserActions(UserActionList data) {
        if (data!=null&&data.list!=null&&data.list.size()>0){
            Log.d(TAG, "data size:" + data.list.size());
        }
    }

    @Override
    public void addUserActions(UserActionList data) {
        if (data!=null&&data.list!=null&&data.list.size()>0) {
        }
    }

    /**
     * The back view runs both this handler and onBackClick, in that order.
     */
    @OnClick({R.id.back})
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Bound to the same back view as onClick, so one tap reaches both methods.
     */
    @OnClick({R.id.back})
    public void onBackClick() {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // false makes the presenter move its start index forward by one page.
        mPresenter.getAttendInfos(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // true makes the presenter reset to the first page.
        mPresenter.getAttendInfos(true);
    }
}
