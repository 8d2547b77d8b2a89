/*
 * FragmentBase subclass whose only override returns 0 as its content view id.
 */
package com.welnoto.classcard.ui.school;

import com.welnoto.classcard.base.FragmentBase;

//校园介绍页面
public class SchoolFragment extends FragmentBase {

    @Override
    protected int getContentViewId() {
        return 0;
    }
}
