/*
 * FragmentBase subclass that returns 0 as its content view id.
 */
package com.welnoto.classcard.ui.classfrag;

import com.welnoto.classcard.base.FragmentBase;

public class ClassFragment extends FragmentBase {
    @Override
    protected int getContentViewId() {
        return 0;
    }
}
