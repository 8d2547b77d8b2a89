/*
 * Runs a two-level homework screen: pulling the outer refresh layout asks the presenter for
 * subjects, and the subject callbacks fill the subject list and then trigger the inner content
 * layout. That layout requests homework rows for mSubjectId. A non-empty result then asks for the
 * detail of the first row, and setHomeworkDetail fills the detail pane. Subject clicks change
 * mSubjectId and refresh the rows, and row clicks fetch a new detail. Three empty views report
 * state: emptyView and emptyView02 for the lists and emptyView03 for the detail pane, which is
 * hidden whenever emptyView03 shows a status.
 */
package com.welnoto.classcard.ui.homework;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.base.WrapContentLinearLayoutManager;
import com.welnoto.classcard.model.HomeDetail;
import com.welnoto.classcard.model.HomeWorkModel;
import com.welnoto.classcard.model.HomeworkList;
import com.welnoto.classcard.model.SubjectInfoModel;
import com.welnoto.classcard.util.AttachHelper;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.List;

public class HomeWorkActivity extends ActivityBase implements HomeWorkContract.View, SubjectAdapter.SubjectItemListener,
        HomeWorkAdapter.SubjectListDetailListener, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "HomeWorkActivity";

    @BindView(R.id.recy_homework_subject)
    RecyclerView mRecySubject;

    @BindView(R.id.refreshLayout_content)
    SmartRefreshLayout mRefreshLayoutContent;

    @BindView(R.id.recy_homework_content)
    RecyclerView mRecyContent;

    @BindView(R.id.layout_detail)
    RelativeLayout mDetail;

    @BindView(R.id.titleView)
    TitleView mTitle;

    @BindView(R.id.emptyView)
    ListEmptyView emptyView;

    //作业1级的emptyView
    @BindView(R.id.emptyView02)
    ListEmptyView emptyView02;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * 老师的头像
     */
    @BindView(R.id.avatar)
    ImageView mTeacherAvatar;

    /**
     * 老师发的消息title
     */
    @BindView(R.id.title)
    TextView mContentTitle;

    /**
     * 发送日期
     */
    @BindView(R.id.date)
    TextView mDate;

    /**
     * 作业内容
     */
    @BindView(R.id.content)
    TextView mContent;

    /**
     * 附件
     */
    @BindView(R.id.img_attach)
    ImageView mAttachIv;

    /**
     * 图片布局
     */
    @BindView(R.id.ll_img)
    LinearLayout mLayoutImg;

    @BindView(R.id.emptyView03)
    ListEmptyView emptyView03;

    private HomeWorkAdapter mHomeWorkAdapter;
    private SubjectAdapter mSubAdapter;
    private HomeWorkContract.Presenter mPresenter;
    /**
     * Subject id passed as topicId to getHomeworkListDetail. 0 is the id of the entry this
     * activity inserts ("我的作业" or "全部"), and it is reset to 0 whenever the subject list is replaced.
     */
    private int mSubjectId = 0;


    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_homewrok;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected void init(Bundle mBundle) {
        // The presenter is built before autoRefresh because the refresh callbacks below call
        // mPresenter.
        mPresenter = new HomeWorkPresenter(this);
        mRefreshLayout.setRefreshHeader(new PhoenixHeader(this));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // Turns off touches on the list content while a refresh or load-more is running, so the
        // user cannot act on rows that are about to be replaced.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.autoRefresh();
        mSubAdapter = new SubjectAdapter(this, this);
        mHomeWorkAdapter = new HomeWorkAdapter(this, this);
        mRecySubject.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecySubject.setAdapter(mSubAdapter);
        mRefreshLayoutContent.setRefreshHeader(new PhoenixHeader(this));
        // Both inner listeners read mSubjectId when they fire, not when they are registered.
        // Setting the field and then calling autoRefresh therefore loads that subject's rows.
        mRefreshLayoutContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getHomeworkListDetail(true, mSubjectId);
            }
        });
        mRefreshLayoutContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getHomeworkListDetail(false, mSubjectId);
            }
        });
        mRefreshLayoutContent.setDisableContentWhenLoading(true);
        mRecyContent.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyContent.setAdapter(mHomeWorkAdapter);
    }

    @Override
    protected TitleView getTitleView() {
        return mTitle;
    }

    @Override
    public void setPresenter(HomeWorkContract.Presenter presenter) {

    }

    @Override
    public void setHomeworkListSubject(List<HomeworkList.SubjectListItems> list) {
        // A null or empty reply changes neither the subject adapter nor mSubjectId. The previous
        // subjects stay on screen, and only the detail area shows empty.
        if (list != null && list.size() > 0) {
            if (PreferenceManager.getInstance().isTeacher()) {
                // This clears the list the presenter passed in, in place, so the teacher sees only
                // the local entry whatever the server returned.
                list.clear();
                HomeworkList.SubjectListItems items = new HomeworkList.SubjectListItems();
                items.id = "0";
                items.name = "我的作业";
                items.isSelected = true;
                list.add(items);
            } else {
                // Students get a selected "全部" entry with id "0" at the head, ahead of the server
                // subjects.
                HomeworkList.SubjectListItems item = new HomeworkList.SubjectListItems();
                item.isSelected = true;
                item.id = "0";
                item.name = "全部";
                list.add(0, item);
            }
            emptyView.setEmptyView(ListEmptyView.Status.GONE);
            emptyView02.setEmptyView(ListEmptyView.Status.GONE);
            mSubAdapter.setData(list);
            // Reset before autoRefresh so the first content request uses id 0, which matches the
            // entry that is selected at the head of the list.
            mSubjectId = 0;
            mRefreshLayoutContent.autoRefresh();
        } else {
            emptyView03.setEmptyView(ListEmptyView.Status.EMPTY);
            mDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void addHomeworkListSubject(List<HomeworkList.SubjectListItems> list) {
        // An empty or null page is ignored, so the empty views keep whatever they showed before.
        if (list != null && list.size() > 0) {
            emptyView.setEmptyView(ListEmptyView.Status.GONE);
            emptyView02.setEmptyView(ListEmptyView.Status.GONE);
            if (PreferenceManager.getInstance().isTeacher()) {
                // Teachers keep the single "我的作业" entry; more server subjects are not shown.
                return;
            }
            mSubAdapter.addData(list);
            // Reloads the rows for the current mSubjectId, which this method does not change.
            mRefreshLayoutContent.autoRefresh();
        }
    }

    @Override
    public void showHomeworkInfo(List<HomeWorkModel> list) {
    }

    @Override
    public void setHomeworkListDetail(List<HomeworkList.HomeworkListItems> list) {
        // Replacing the adapter data also re-arms its default selection, so row 0 is highlighted.
        // Requesting the detail of item 0 keeps the pane in step with that row. An empty reply
        // leaves the old rows in the adapter.
        if (list != null && list.size() > 0) {
            Log.d(TAG, "list size:" + list.size());
            emptyView02.setEmptyView(ListEmptyView.Status.GONE);
            mHomeWorkAdapter.setData(list);
            mPresenter.getHomeDetail(list.get(0).id);
        } else {
            emptyView03.setEmptyView(ListEmptyView.Status.EMPTY);
            mDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHomeworkDetail(HomeDetail homeDetail) {
        // Runs even when homeDetail is null, so the previous attachment images are dropped before
        // anything else. Without it, each detail would stack more images under the old ones.
        mLayoutImg.removeAllViews();
        if (homeDetail != null) {
            emptyView03.setEmptyView(ListEmptyView.Status.GONE);
            mDetail.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(homeDetail.avatar)
                    .placeholder(R.mipmap.def_user_icon)
                    .circleCrop()
                    .into(mTeacherAvatar);
            // Both title and date must be non-empty, or neither is set, and the pane keeps the
            // previous homework's text for them.
            if (!TextUtils.isEmpty(homeDetail.username) && !TextUtils.isEmpty(homeDetail.date)) {
                mContentTitle.setText(homeDetail.username);
                mDate.setText(homeDetail.date);
            }
            // An empty content is set to "" so the previous homework's text does not stay visible.
            if (!TextUtils.isEmpty(homeDetail.content)) {
                mContent.setText(homeDetail.content);
            } else {
                mContent.setText("");
            }
            if (homeDetail.attachment != null && homeDetail.attachment.size() > 0) {
                // Each ImageView is added at once, in attachment order. Images keep that order
                // even though their bitmaps may finish loading in any order.
                for (int i = 0; i < homeDetail.attachment.size(); i++) {
                    final ImageView imageView = new ImageView(this);
                    String bigUrl = AttachHelper.getBigUrl(homeDetail.attachment.get(i).filesrc);
                    mLayoutImg.addView(imageView);
                    // The bitmap is decoded first only to read its pixel size. For example, an
                    // 800x600 image gives the view params of 800x600 with margins of 30 px left
                    // and right and 10 px top and bottom. The bitmap is then loaded into the view
                    // with fitCenter.
                    GlideApp.with(this)
                            .asBitmap()
                            .load(bigUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    // Layout params exist only after addView above has run; the
                                    // cast relies on mLayoutImg being a LinearLayout. With null
                                    // params the image is not shown.
                                    LinearLayout.LayoutParams layoutParams =
                                            (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                    if (resource != null && layoutParams != null) {
                                        Log.d(TAG, "attachment width:" + resource.getWidth() + ",height:" + resource.getHeight());
                                        layoutParams.width = resource.getWidth();
                                        layoutParams.height = resource.getHeight();
                                        layoutParams.setMargins(30, 10, 30, 10);
                                        imageView.setLayoutParams(layoutParams);
                                        imageView.setAdjustViewBounds(true);
                                        GlideApp.with(App.getContext())
                                                .load(resource)
                                                .placeholder(R.mipmap.default_image)
                                                .fitCenter()
                                                .into(imageView);
                                    }
                                }
                            });
                }

            }
        }
    }

    @Override
    public void addHomeworkListDetail(List<HomeworkList.HomeworkListItems> list) {
        // Appends the next page without requesting a new detail, so the pane keeps showing the
        // current homework.
        if (list != null && list.size() > 0) {
            emptyView.setEmptyView(ListEmptyView.Status.GONE);
            emptyView02.setEmptyView(ListEmptyView.Status.GONE);
            mHomeWorkAdapter.addData(list);
        }
    }

    @Override
    public void addHomeworkDetail(HomeDetail homeDetail) {

    }

    @Override
    public void hideSwipeLoading() {
        // hideSwipeLoading, stopLoadMore and setNoMoreData act on the outer subject layout. The
        // *Detail variants below act on the inner content layout.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Marks all three areas empty and hides the pane, but leaves the data of both adapters as it
     * is.
     */
    @Override
    public void setNoData() {
        hideSwipeLoading();
        emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
        emptyView02.setEmptyView(ListEmptyView.Status.EMPTY);
        emptyView03.setEmptyView(ListEmptyView.Status.EMPTY);
        mDetail.setVisibility(View.GONE);
    }

    @Override
    public void getDataError() {
        hideSwipeLoading();
        // emptyView and emptyView02 get their own error texts. emptyView03 switches to its error
        // state without a new text.
        emptyView.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView.setEmptyText(getResources().getString(R.string.empty_net_error));
        emptyView02.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView02.setEmptyText(getResources().getString(R.string.empty_net_error02));
        emptyView03.setEmptyView(ListEmptyView.Status.ERROR);
        mDetail.setVisibility(View.GONE);
    }

    @Override
    public void setNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void hideSwipeLoadingDetail() {
        mRefreshLayoutContent.finishRefresh();
    }

    @Override
    public void stopLoadMoreDetail() {
        mRefreshLayoutContent.finishLoadMore();
    }

    @Override
    public void setNoDataDetail() {
        // Unlike setNoData, this leaves emptyView untouched.
        hideSwipeLoadingDetail();
        // Clearing the rows also sets the adapter's defaultSelected flag again, so the next
        // non-empty data starts with row 0 selected.
        mHomeWorkAdapter.setData(null);
        emptyView02.setEmptyView(ListEmptyView.Status.EMPTY);
        emptyView03.setEmptyView(ListEmptyView.Status.EMPTY);
        mDetail.setVisibility(View.GONE);
    }

    @Override
    public void getDataErrorDetail() {
        hideSwipeLoadingDetail();
        emptyView02.setEmptyView(ListEmptyView.Status.ERROR);
        emptyView02.setEmptyText(getResources().getString(R.string.empty_net_error02));
        emptyView03.setEmptyView(ListEmptyView.Status.ERROR);
        mDetail.setVisibility(View.GONE);
    }

    @Override
    public void setNoMoreDataDetail() {
        mRefreshLayoutContent.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void setHomeworkDetailEmptyOrError(boolean isEmpty) {
        // This changes only the visibility and text of emptyView03, not its status. Whatever
        // status it showed before is kept.
        emptyView03.setVisibility(View.VISIBLE);
        mDetail.setVisibility(View.GONE);
        if (isEmpty) {
            emptyView03.setEmptyText(getResources().getString(R.string.empty_tips));
        } else {
            emptyView03.setEmptyText(getResources().getString(R.string.empty_net_error02));
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void showSubjectInfo(List<SubjectInfoModel> list) {

    }

    @Override
    public void showError(String msg) {
        ToastyUtil.showError(msg);
    }

    /**
     * 学科点击
     *
     * @param value
     */
    @Override
    public void onItemClick(int value) {
        Log.d(TAG, "value:" + value);
        mSubjectId = value;
        mRefreshLayoutContent.autoRefresh();
        mDetail.setVisibility(View.GONE);
        emptyView03.setEmptyView(ListEmptyView.Status.EMPTY);
    }

    /**
     * 学科列表的作业点击
     *
     * @param id
     */
    @Override
    public void onListDetailClick(long id) {
        // An id of 0 sends no detail request, and the pane keeps its current content.
        if (id != 0) {
            Log.d(TAG, "topicId id:" + id);
            mPresenter.getHomeDetail(id);
        }
    }

    /**
     * Both outer callbacks pass 0 as pagenum, so only isRefresh tells a pull apart from a
     * load-more.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getHomeworkList(false, 0);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getHomeworkList(true, 0);
    }
}
