/*
 * Course screen activity whose hooks do nothing: init is empty, the layout id is 0 and the title
 * view is null.
 */
package com.welnoto.classcard.ui.course;

import android.os.Bundle;

import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.widgets.view.TitleView;

/**
 * 课程界面
 */
public class CourseActivity extends ActivityBase {
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected TitleView getTitleView() {
        return null;
    }
}
