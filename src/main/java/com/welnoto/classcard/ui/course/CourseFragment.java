/*
 * Course fragment whose only hook, the content view id, returns 0.
 */
package com.welnoto.classcard.ui.course;

import com.welnoto.classcard.base.FragmentBase;

public class CourseFragment extends FragmentBase {
    @Override
    protected int getContentViewId() {
        return 0;
    }
}
