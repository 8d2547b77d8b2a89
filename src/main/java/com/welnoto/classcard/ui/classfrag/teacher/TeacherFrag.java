/*
 * Shows a paged grid of teachers with pull-to-refresh and load-more, and switches to an in-place
 * detail panel when an avatar is tapped. The fragment creates its own presenter in init, sends
 * refresh and load-more gestures to it, and gets results back through the contract's view
 * callbacks. Two layouts share the screen, and isSecond records which one is visible. The back
 * arrow uses that flag to choose between returning to the list and finishing the activity, and
 * showing the fragment again always returns to the list.
 */
package com.welnoto.classcard.ui.classfrag.teacher;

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
import com.welnoto.classcard.model.ClassTeacherList;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.ListEmptyView;

import java.util.List;

public class TeacherFrag extends FragmentBase implements TeacherContract.View, OnRefreshListener, OnLoadMoreListener, ListenerWithPosition.OnClickWithPositionListener {
    private static final String TAG = "TeacherFrag";
    /**
     * 第一個页面布局
     */
    @BindView(R.id.rl_first)
    RelativeLayout mLayoutFirst;
    @BindView(R.id.empty)
    ListEmptyView emptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout; //通过此View提供下拉刷新和加载更多功能
    @BindView(R.id.recy)
    RecyclerView mRecy;
    @BindView(R.id.detail)
    RelativeLayout mDetail; //详情布局
    @BindView(R.id.teacher_photo)
    ImageView mPhoto;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.grade)
    TextView mGrade;
    @BindView(R.id.tv_content)
    TextView mContent;
    @BindView(R.id.home)
    RelativeLayout mBackHome;
    private TeacherAdapter mAdapter;
    /**
     * True while the detail panel is shown; set by handleSecond and cleared by handleFirst.
     */
    private boolean isSecond = false; //表示当前显示的哪个页面

    private TeacherContract.Presenter mPresenter;

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // The presenter is built here, and setPresenter ignores its argument, so this is the only
        // presenter the fragment uses.
        mPresenter = new TeacherPresenter(this);

        mRefreshLayout.setRefreshHeader(new PhoenixHeader(getActivity()));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true); //是否在加载的时候禁止列表的操作
        // autoRefresh reaches onRefresh through the listener set above, and onRefresh uses
        // mPresenter, so the presenter has to be assigned before this call.
        mRefreshLayout.autoRefresh(); //自动刷新

        mAdapter = new TeacherAdapter(getActivity(), this);
        // Five teacher cells per row.
        WrapGridLayoutManager manager = new WrapGridLayoutManager(getActivity(), 5);
        mRecy.setLayoutManager(manager);
        mRecy.setAdapter(mAdapter);
    }

    /**
     * Intentionally empty; the presenter is created in init instead.
     */
    @Override
    public void setPresenter(TeacherContract.Presenter presenter) {

    }

    @Override
    public void setTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> list) {
        // A null or empty list keeps the current rows; an empty refresh result is reported
        // separately through setNoData.
        if (list != null && list.size() > 0) {
            Log.d(TAG, "size:" + list.size());
            mAdapter.setData(list);
        }
    }

    @Override
    public void addTeacherStyleInfo(List<ClassTeacherList.ClassTeacher> list) {
        // A null or empty page appends nothing.
        if (list != null && list.size() > 0) {
            mAdapter.addData(list);
        }
    }

    @Override
    public void hideSwipeLoading() {
        mRefreshLayout.finishRefresh();
    }

    /**
     * 结束loadMore
     */
    @Override
    public void stopLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    /**
     * 设置空视图
     */
    @Override
    public void setNoData() {
        emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
        emptyView.setEmptyText(getResources().getString(R.string.empty_tips));
    }

    @Override
    public void getDataError() {
        // Ends the refresh spinner itself, so callers need not call hideSwipeLoading first.
        hideSwipeLoading();
        emptyView.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView.setEmptyText(getResources().getString(R.string.empty_net_error));
    }

    /**
     * 设置没有更多内容
     */
    @Override
    public void setNoMoreData() {
        // Ends the current load-more and puts the footer into its no-more-data state.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * 展示错误信息
     */
    @Override
    public void showError(String msg) {
        ToastyUtil.showError(msg);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // False makes the presenter move its offset forward by one page.
        mPresenter.getClassTeacherInfo(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // True resets the presenter offset to zero, and the result replaces the current rows.
        mPresenter.getClassTeacherInfo(true);
    }

    @Override
    public void onClick(View v, int position, Object message) {
        switch (v.getId()) {
            case R.id.frame_img:
                // The position indexes the adapter's current data list directly, so it must match
                // the rows that are on screen.
                ClassTeacherList.ClassTeacher data = mAdapter.mData.get(position);
                if (data != null) {
                    handleSecond(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles both the back arrow and the home button.
     */
    @OnClick({R.id.arrow_back, R.id.home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_back:
                // From the detail panel, back returns to the list. From the list, back closes the
                // activity.
                if (isSecond) {
                    handleFirst();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.home:
                // Home closes the activity whichever panel is shown; it is only visible while the
                // detail panel is open.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理第二页
     */
    private void handleSecond(ClassTeacherList.ClassTeacher content) {
        // Sets the flag before the panels are swapped, so the back arrow returns to the list.
        isSecond = true;
        mDetail.setVisibility(View.VISIBLE);
        mLayoutFirst.setVisibility(View.GONE);
        mBackHome.setVisibility(View.VISIBLE);
        GlideApp.with(App.getContext())
                .load(content.avatar)
                .placeholder(R.mipmap.teacher_place) //占位图
                .into(mPhoto);
        if (!TextUtils.isEmpty(content.username)) {
            mName.setText(content.username);
        } else {
            mName.setText("");
        }
        //设置老师个人介绍
        if (!TextUtils.isEmpty(content.content)) {
            // The introduction is HTML and is rendered with Html.fromHtml. Null or empty text
            // clears the field, so a previous teacher's text does not stay visible.
            mContent.setText(Html.fromHtml(content.content));
        } else {
            mContent.setText("");
        }
        //设置适合班级信息
        if (content.duty != null && content.duty.size() > 0) {
            StringBuilder grade = new StringBuilder();
            for (int i = 0; i < content.duty.size(); i++) {
                if (i == content.duty.size() - 1) {
                    grade.append(content.duty.get(i));
                } else {
                    grade.append(content.duty.get(i) + "-");
                }
            }
            // Same dash join as the adapter, wrapped in brackets: ["a","b"] becomes "【a-b】".
            mGrade.setText("【" + grade.toString() + "】");
        } else {
            mGrade.setText("");
        }
    }

    /**
     * 处理第一页
     */
    private void handleFirst() {
        // Hides both the detail panel and the home button, and shows the list layout again.
        isSecond = false;
        mDetail.setVisibility(View.GONE);
        mLayoutFirst.setVisibility(View.VISIBLE);
        mBackHome.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again it returns to the list and drops any open
        // detail.
        if (!hidden) {
            handleFirst();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_teacher;
    }
}
