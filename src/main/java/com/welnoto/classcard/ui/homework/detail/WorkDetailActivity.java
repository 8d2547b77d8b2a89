/*
 * Shows a homework detail screen from the activity_workdetail layout, fills the subject tag and
 * title with fixed text, and closes when the back view is clicked.
 */
package com.welnoto.classcard.ui.homework.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.widgets.view.TitleView;

/**
 * 我布置的作业
 */
public class WorkDetailActivity extends ActivityBase {

    @BindView(R.id.layout_subject)
    LinearLayout mLayoutSubject;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.work_detail_img)
    ImageView mDetailImg;
    @BindView(R.id.titleView)
    TitleView mTitleView;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_workdetail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The subject tag is drawn in its selected state and given fixed labels; mDate, mContent
        // and mDetailImg are left untouched here.
        mLayoutSubject.setSelected(true);
        mTvSubject.setText("我的作业");
        mTitle.setText("我布置的作业");
    }
    @Override
    protected TitleView getTitleView() {
        return null;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        // Only the back view's id finishes the activity.
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
