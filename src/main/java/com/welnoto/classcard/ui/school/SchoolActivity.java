/*
 * Shows two tabs, school introduction and teacher honour, each backed by a fragment in the content
 * container. initFragment builds both fragments, adds only the first and highlights its tab.
 * onClick, wired by the view binding, highlights the tapped tab and swaps fragments: it hides the
 * current one and shows the chosen one, adding it on first use. index and currentTabIndex are
 * positions in mFragments, so its order (intro at 0, style at 1) must match the cases in onClick.
 */
package com.welnoto.classcard.ui.school;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.ui.school.introduction.IntroFragment;
import com.welnoto.classcard.ui.school.style.StyleFragment;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends ActivityBase {

    @BindView(R.id.layout_school_intro)
    LinearLayout mLaySchool;
    @BindView(R.id.tv_school_intro)
    TextView mTvSchool;
    @BindView(R.id.layout_teacher_honor)
    LinearLayout mLayTeacher;
    @BindView(R.id.tv_teacher_honor)
    TextView mTvTeacherHonor;
    /**
     * Tab chosen by the latest click; it is compared with currentTabIndex to decide whether a
     * fragment transaction is needed.
     */
    private int index;

    private int currentTabIndex;

    private IntroFragment mIntroFragment;

    private StyleFragment mHonorFragment;

    private List<Fragment> mFragments = new ArrayList<>();

    @BindView(R.id.titleView)
    TitleView mTitleView;

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_school;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initFragment touches the bound tab views, so the views must be bound before init runs.
        initFragment();
    }

    @OnClick({R.id.layout_school_intro,
            R.id.layout_teacher_honor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_school_intro:
                index = 0;
                resetStatus();
                mLaySchool.setSelected(true);
                mTvSchool.setSelected(true);
                break;
            case R.id.layout_teacher_honor:
                index = 1;
                resetStatus();
                mLayTeacher.setSelected(true);
                mTvTeacherHonor.setSelected(true);
                break;
        }

        // Re-tapping the current tab only refreshes the highlight. Otherwise the old fragment is
        // hidden rather than removed, so its state survives, and the new one is added once before
        // being shown.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentTabIndex));
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.content, mFragments.get(index));
            }
            trx.show(mFragments.get(index)).commit();
        }
        currentTabIndex = index;
    }

    private void initFragment() {
        mIntroFragment = new IntroFragment();
        mHonorFragment = new StyleFragment();
        mFragments.add(mIntroFragment);
        mFragments.add(mHonorFragment);
        // Only the intro fragment is added here; the style fragment is added on its first tab
        // switch.
        checkedIndex(0);
        mLaySchool.setSelected(true);
        mTvSchool.setSelected(true);
    }

    private void checkedIndex(int index) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, mFragments.get(index))
                .commit();
    }

    private void resetStatus() {
        mLaySchool.setSelected(false);
        mTvSchool.setSelected(false);
        mLayTeacher.setSelected(false);
        mTvTeacherHonor.setSelected(false);
    }
}
