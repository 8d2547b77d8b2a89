/*
 * Minimal FragmentBase subclass whose content view id is returned as 0.
 */
package com.welnoto.classcard.ui.homework;

import com.welnoto.classcard.base.FragmentBase;

public class HomeworkFragment  extends FragmentBase {

    public HomeworkFragment() {
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

}
