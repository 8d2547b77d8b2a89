/*
 * Shows a paged grid of teachers that can switch to a single teacher's detail panel. A
 * SmartRefreshLayout drives paging: a pull, or the automatic refresh in init, asks StylePresenter
 * for the first page, and load-more asks for the next one. The presenter calls back to replace or
 * append the adapter data and finish the spinners. Tapping a grid item fills the detail panel and
 * sets isSecond, after which back returns to the grid instead of closing the activity. The
 * fragment also returns to the grid whenever it is shown again.
 */
package com.welnoto.classcard.ui.school.style;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welnoto.classcard.base.FragmentBase;
import com.welnoto.classcard.base.WrapGridLayoutManager;
import com.welnoto.classcard.base.adapter.ListenerWithPosition;
import com.welnoto.classcard.model.SchoolTeacher;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ListEmptyView;

import java.util.List;

public class StyleFragment extends FragmentBase implements StyleContract.View,
                ListenerWithPosition.OnClickWithPositionListener, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "StyleFragment";
    @BindView(R.id.recycler_teacher)
    RecyclerView mRecycler;
    @BindView(R.id.detail)
    RelativeLayout mDetail;
    @BindView(R.id.emptyView)
    ListEmptyView emptyView;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.home)
    RelativeLayout mBackHome;
    @BindView(R.id.rl_first)
    RelativeLayout mLayoutFirst;

    @BindView(R.id.photo)
    ImageView mPhoto;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.grade)
    TextView mGrade;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    private StyleContract.Presenter mPresenter;
    private PreviewDialog mPreviewDialog;
    private TeacherStyleAdapter mAdapter;
    private List<SchoolTeacher.SchoolTeachers> mData;
    /**
     * True while the detail panel is shown instead of the grid; this decides what the back button
     * does.
     */
    private boolean isSecond = false;


    @Override
    public void setPresenter(StyleContract.Presenter presenter) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_style;
    }

    @Override
    protected void init() {

        // The presenter is created before the refresh listeners are registered, so every onRefresh
        // or onLoadMore callback finds it set.
        mPresenter = new StylePresenter(this);

        mRefreshLayout.setRefreshHeader(new PhoenixHeader(getActivity()));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // The content ignores touches while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);

        // Starts the first refresh, which reaches onRefresh and so requests page one.
        mRefreshLayout.autoRefresh();

        mAdapter = new TeacherStyleAdapter(getActivity(), this);
        // Five teachers per grid row.
        mRecycler.setLayoutManager(new WrapGridLayoutManager(getActivity(), 5));
        mRecycler.setAdapter(mAdapter);
    }


    @Override
    public void setTeacherStyleInfo(List<SchoolTeacher.SchoolTeachers> teachers) {
        // Null or empty lists are ignored, so the previous items stay; the presenter sends an
        // empty refresh result to setNoData instead.
        if (teachers != null && teachers.size() > 0) {
            Log.d(TAG, "size:" + teachers.size());
            mAdapter.setData(teachers);
        }
    }

    @Override
    public void addTeacherStyleInfo(List<SchoolTeacher.SchoolTeachers> teachers) {
        if (teachers != null && teachers.size() > 0) {
            mAdapter.addData(teachers);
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

    @Override
    public void setNoData() {
        // Ends the refresh spinner and switches the empty view to its empty status and text.
        hideSwipeLoading();
        emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
        emptyView.setEmptyText(getResources().getString(R.string.empty_tips));
    }

    @Override
    public void getDataError() {
        hideSwipeLoading();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @OnClick({R.id.back, R.id.home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // In the detail panel, back returns to the grid; on the grid, it closes the
                // activity.
                if (isSecond) {
                    handleFirst();
                } else {
                    if (getActivity() != null) getActivity().finish();
                }
                break;
            case R.id.home:
                if (getActivity() != null) getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the grid screen: hides the detail panel and the home button and clears isSecond.
     */
    private void handleFirst() {
        isSecond = false;
        mDetail.setVisibility(View.GONE);
        mLayoutFirst.setVisibility(View.VISIBLE);
        mBackHome.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view, int recyclerViewIdx, Object o) {
        switch (view.getId()) {
            case R.id.frame_img:
                // The tapped position indexes the adapter's own list, so the detail shows the same
                // item the grid displays.
                handleSecond(mAdapter.mData.get(recyclerViewIdx));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.getTeacherStyleInfo(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getTeacherStyleInfo(true);
    }

    /**
     * Fills the detail panel from one teacher. A missing name, content or duty list clears that
     * field, so nothing is left over from the previous teacher.
     */
    private void handleSecond(SchoolTeacher.SchoolTeachers data) {
        isSecond = true;
        mDetail.setVisibility(View.VISIBLE);
        mLayoutFirst.setVisibility(View.GONE);
        mBackHome.setVisibility(View.VISIBLE);

        GlideApp.with(App.getContext())
                .load(data.avatar)
                .placeholder(R.mipmap.teacher_place)
                .into(mPhoto);
        if (!TextUtils.isEmpty(data.username)) {
            mName.setText(data.username);
        } else {
            mName.setText("");
        }
        // content内容
        if (!TextUtils.isEmpty(data.content)) {
            // Content is interpreted as HTML, so its tags render as styled text.
            mTvContent.setText(Html.fromHtml(data.content));
        } else {
            mTvContent.setText(Html.fromHtml(""));
        }

        // 班级jurisdiction
        if (data.duty != null && data.duty.size() > 0) {
            // Duties are joined with hyphens and wrapped in brackets: duties A, B, C give 【A-B-C】,
            // and a single duty A gives 【A】.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.duty.size(); i++) {
                if (i == data.duty.size() - 1) {
                    sb.append(data.duty.get(i));
                } else {
                    sb.append(data.duty.get(i) + "-");
                }
            }
            mGrade.setText("【" + sb.toString() + "】");
        } else {
            mGrade.setText("");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown again it starts on the grid, not on the last detail.
        if (!hidden) {
            handleFirst();
        }
    }

    @Override
    public void showEmptyOrError(boolean isEmpty) {

    }
}
