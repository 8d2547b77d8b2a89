/*
 * Shows a class's arrival and departure records for a chosen day under three tabs: all, in and
 * out. refresh reads the class id from preferences and asks the presenter for that day, and it
 * runs on resume, on every hidden-state change and on each date selection. showHistoryInfos splits
 * the returned model into the three lists and hands the active tab's list to the adapter. The
 * position field holds the active tab and is shared by tab clicks, result display and the image
 * preview. The preview dialog indexes the same list the adapter shows.
 */
package com.welnoto.classcard.ui.inoutmanage.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.FragmentBase;
import com.welnoto.classcard.base.WrapContentLinearLayoutManager;
import com.welnoto.classcard.model.InOutChildrenInfo;
import com.welnoto.classcard.model.InOutHistoryModel;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.dateview.DateEntity;
import com.welnoto.classcard.widgets.dateview.DateView;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import net.caldara.isus.preference.PreferenceManager;

public class HistoryFragment extends FragmentBase implements HistoryContract.View, DateView.OnSelectListener,
        HistoryAdapter.ViewPagerWithPositionListener {

    @BindView(R.id.ll_all)
    LinearLayout mLayoutAll;
    @BindView(R.id.ll_in)
    LinearLayout mLayoutIn;
    @BindView(R.id.ll_out)
    LinearLayout mLayoutOut;
    @BindView(R.id.recy_all)
    RecyclerView mRecyAll;
    @BindView(R.id.date)
    DateView mDate;
    private HistoryContract.Presenter mPresenter;
    private HistoryAdapter mAdapter;
    /**
     * Tab index: 0 is all, 1 is in, 2 is out. Clicks set it, and it selects both the adapter's
     * list and the preview's list.
     */
    private int position = 0;
    private List<InOutChildrenInfo> mInData;
    private List<InOutChildrenInfo> mOutData;
    /**
     * The three lists are refilled in place on each result. All holds both kinds of entry, so it
     * can have up to two per record.
     */
    private List<InOutChildrenInfo> mAllData;
    /**
     * Stays null until the date view reports a selection, and refresh then asks for day 0.
     */
    private DateEntity mCurrentDate = null;
    private PreviewDialog mPreviewDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_inout_history;
    }

    /**
     * The presenter is built before any refresh can run. onResume calls refresh, which skips the
     * request while mPresenter is null.
     */
    @Override
    protected void init() {
        mPresenter = new HistoryPresenter(this);
        mDate.setOnSelectListener(this);
        mAdapter = new HistoryAdapter(getActivity(), this);
        mRecyAll.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        mRecyAll.setAdapter(mAdapter);
        // The all tab starts selected, matching position 0.
        mLayoutAll.setSelected(true);
        mLayoutIn.setSelected(false);
        mLayoutOut.setSelected(false);
        mInData = new ArrayList<>();
        mOutData = new ArrayList<>();
        mAllData = new ArrayList<>();
        position = 0;
    }

    @Override
    public void setPresenter(HistoryContract.Presenter presenter) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog that is still showing is closed here so it does not outlive the fragment's
        // view.
        if (mPreviewDialog != null && mPreviewDialog.isShowing()) {
            mPreviewDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so a request is also made when the fragment is hidden.
        refresh();
    }

    @OnClick({R.id.ll_all, R.id.ll_in, R.id.ll_out})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                mLayoutAll.setSelected(true);
                mLayoutIn.setSelected(false);
                mLayoutOut.setSelected(false);
                position = 0;
                // Each tab click swaps the adapter to that tab's list right away, using the data
                // already loaded, without making a new request.
                if (mAllData != null) {
                    mAdapter.setData(mAllData);
                }
                break;
            case R.id.ll_in:
                mLayoutAll.setSelected(false);
                mLayoutIn.setSelected(true);
                mLayoutOut.setSelected(false);
                position = 1;
                if (mInData != null) {
                    mAdapter.setData(mInData);
                }
                break;
            case R.id.ll_out:
                mLayoutAll.setSelected(false);
                mLayoutIn.setSelected(false);
                mLayoutOut.setSelected(true);
                position = 2;
                if (mOutData != null) {
                    mAdapter.setData(mOutData);
                }
                break;
        }
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg))
            ToastyUtil.showError(msg);
    }

    @Override
    public void showHistoryInfos(InOutHistoryModel model) {
        // The lists are cleared before parsing, so a result with an empty or null list leaves
        // every tab empty.
        mAllData.clear();
        mInData.clear();
        mOutData.clear();

        if (model.list != null && model.list.size() > 0) {

            for (int i = 0; i < model.list.size(); i++) {
                if (model.list.get(i) == null) continue;
                InOutHistoryModel.InfoList infoModel = model.list.get(i);
                // Records that are null or have no ext are skipped entirely.
                if (infoModel.ext == null) continue;
                // A record with an arrival entry adds it to both the in and all lists. When the
                // same record also has a departure entry, that one follows it in all, so all
                // interleaves in then out per record.
                if (infoModel.ext.in_p_school != null) {
                    InOutChildrenInfo infosIn = new InOutChildrenInfo();
                    infosIn.setUid(infoModel.uid);
                    infosIn.setUsername(infoModel.username);
                    infosIn.setAvatar(infoModel.avatar);
                    infosIn.setTime(infoModel.ext.in_p_school.time);
                    // 如果比对图为空 直接显示头像
                    if (!infoModel.ext.in_p_school.pic.isEmpty()) {
                        // When the arrival picture string is empty, the avatar URL is shown in its
                        // place.
                        infosIn.setPic(infoModel.ext.in_p_school.pic);
                    } else {
                        infosIn.setPic(infoModel.avatar);
                    }
                    mInData.add(infosIn);
                    mAllData.add(infosIn);
                }
                // A departure entry is built the same way from out_p_school_out, including the
                // fallback to the avatar for an empty picture.
                if (infoModel.ext.out_p_school_out != null) {
                    InOutChildrenInfo infosOut = new InOutChildrenInfo();
                    infosOut.setUid(infoModel.uid);
                    infosOut.setUsername(infoModel.username);
                    infosOut.setAvatar(infoModel.avatar);

                    if (!infoModel.ext.out_p_school_out.pic.isEmpty()) {
                        infosOut.setPic(infoModel.ext.out_p_school_out.pic);
                    } else {
                        infosOut.setPic(infoModel.avatar);
                    }

                    infosOut.setTime(infoModel.ext.out_p_school_out.time);
                    mOutData.add(infosOut);
                    mAllData.add(infosOut);
                }
            }
        }

        // 重新选择
        switch (position) {
            // The list shown is chosen again from the stored tab, so a refresh keeps the user on
            // the same tab.
            case 0:
                mAdapter.setData(mAllData);
                break;
            case 1:
                mAdapter.setData(mInData);
                break;
            case 2:
                mAdapter.setData(mOutData);
                break;
        }

    }

    @Override
    public void onSelected(DateEntity dateEntity) {
        // A null date is ignored and keeps the previously selected day.
        if (dateEntity != null) {
            this.mCurrentDate = dateEntity;
            refresh();
        }
    }

    public void refresh() {
        // Asks for data only when a preference instance and a non-empty class id exist and init
        // has created the presenter. The id must parse as a long.
        if (PreferenceManager.Companion.getInstance() != null &&
                !TextUtils.isEmpty(PreferenceManager.Companion.getInstance().getClassId()) && mPresenter != null) {
            if (mCurrentDate != null) {
                // The selected date's millis are divided by 1000, so 86400000 becomes 86400.
                mPresenter.getInoutHistory(Long.parseLong(PreferenceManager.Companion.getInstance().getClassId()), mCurrentDate.million / 1000L);
            } else {
                mPresenter.getInoutHistory(Long.parseLong(PreferenceManager.Companion.getInstance().getClassId()), 0L);
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        showPreviewDialog(pos);
    }


    private void showPreviewDialog(int pos) {
        // Any earlier dialog is closed and dropped so that only one preview exists at a time.
        if (mPreviewDialog != null) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }
            mPreviewDialog = null;
        }

        List<ImageView> imageViews = new ArrayList<>();
        imageViews.clear();

        // the list shown in the preview follows the selected tab
        List<InOutChildrenInfo> dataList;
        // pos came from the adapter, which shows the list for this same tab, so pos indexes into
        // dataList.
        switch (position) {
            case 0:
                dataList = mAllData;
                break;
            case 1:
                dataList = mInData;
                break;
            case 2:
                dataList = mOutData;
                break;
            default:
                dataList = null;
                break;
        }

        // An empty list opens no dialog.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // One zoomable view is made for each entry and loaded with fitCenter, so the whole
                // picture stays visible. A long list creates as many views.
                ZoomImageView imageView = new ZoomImageView(getActivity());
                GlideApp.with(getActivity()).load(dataList.get(i).getPic())
                        .fitCenter()
                        .into(imageView);
                imageViews.add(imageView);
            }

            // pos is passed to the dialog alongside the views so that it can start at the tapped
            // image.
            mPreviewDialog = new PreviewDialog(getActivity(), imageViews, pos);
            mPreviewDialog.show();
        }
    }

}
