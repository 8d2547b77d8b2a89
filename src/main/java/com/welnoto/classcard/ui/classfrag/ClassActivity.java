/*
 * Hosts a two-tab screen that swaps an album fragment and a teacher fragment inside R.id.content
 * and highlights the chosen tab's layout and label. init builds both fragments but adds only the
 * album one. onClick hides the current fragment, adds the target fragment the first time it is
 * chosen, and shows it. index and currentTabIndex hold the selection and must stay valid positions
 * in mFragments.
 */
package com.welnoto.classcard.ui.classfrag;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.model.TeacherStyleModel;
import com.welnoto.classcard.ui.classfrag.album.ClassAlbumFrag;
import com.welnoto.classcard.ui.classfrag.teacher.TeacherFrag;
import com.welnoto.classcard.ui.school.style.TeacherStyleAdapter;
import com.welnoto.classcard.widgets.dialog.PhotoPageAdapter;
import com.welnoto.classcard.widgets.dialog.PreviewDialog;
import com.welnoto.classcard.widgets.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends ActivityBase {

    @BindView(R.id.layout_class_photo)
    LinearLayout mLayoutPhoto;
    @BindView(R.id.tv_school_photo)
    TextView mTvPhoto;
    @BindView(R.id.layout_class_honor)
    LinearLayout mLayoutHonor;
    @BindView(R.id.tv_class_honor)
    TextView mTvHonor;
    @BindView(R.id.layout_teacher_style)
    LinearLayout mLayoutTeacher;
    @BindView(R.id.tv_teacher_style)
    TextView mTvTeacher;
    @BindView(R.id.titleView)
    TitleView mTitleView;


    /**
     * Position 0 is the album fragment and position 1 is the teacher fragment; the tab indexes set
     * in onClick depend on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ClassAlbumFrag classAlbumFrag;
    private TeacherFrag teacherFrag;

    private int index;
    /**
     * Starts at 0, which matches the album fragment that initFragment adds first.
     */
    private int currentTabIndex;
    private PreviewDialog mPreviewDialog;

    private static List<ImageView> mData;
    private PhotoPageAdapter mAdapter;
    private PhotoPageAdapter mHonorAdapter;

    private ClassContract.Presenter mPresenter;


    private TeacherStyleAdapter mTeacherStyleAdapter;
    private List<TeacherStyleModel> mTeacherStyleData;

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initFragment();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_class;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @OnClick({R.id.layout_class_photo, R.id.layout_teacher_style})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_class_photo:
                index = 0;
                resetStatus();
                mLayoutPhoto.setSelected(true);
                mTvPhoto.setSelected(true);
                break;
            case R.id.layout_teacher_style:
                index = 1;
                resetStatus();
                mLayoutTeacher.setSelected(true);
                mTvTeacher.setSelected(true);
                break;
        }
        // Tapping the tab that is already selected skips the transaction, so the visible fragment
        // is not hidden and shown again.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(mFragments.get(currentTabIndex));
            // Fragments are added once and then only hidden and shown, so each keeps its state.
            // For example, the first tap on teacher style hides fragment 0, then adds and shows
            // fragment 1; a later tap on the album tab only hides 1 and shows 0.
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.content, mFragments.get(index));
            }
            trx.show(mFragments.get(index)).commit();
        }
        currentTabIndex = index;
    }

    /**
     * Clears the selected state of every tab, including the honor tab that onClick never selects,
     * so only the newly chosen tab ends up highlighted.
     */
    private void resetStatus() {
        mLayoutPhoto.setSelected(false);
        mTvPhoto.setSelected(false);
        mLayoutHonor.setSelected(false);
        mTvHonor.setSelected(false);
        mLayoutTeacher.setSelected(false);
        mTvTeacher.setSelected(false);
    }

    /**
     * Fills mFragments before checkedIndex(0) reads it, then marks the photo tab as selected to
     * match the fragment being shown.
     */
    private void initFragment() {
        classAlbumFrag = new ClassAlbumFrag();
        teacherFrag = new TeacherFrag();
        mFragments.add(classAlbumFrag);
        mFragments.add(teacherFrag);
        checkedIndex(0);
        mLayoutPhoto.setSelected(true);
        mTvPhoto.setSelected(true);
    }

    /**
     * Adds the fragment without hiding anything, so it suits only the first fragment; the
     * parameter shadows the index field.
     */
    private void checkedIndex(int index) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, mFragments.get(index)).commit();
    }
}
