/*
 * Abstract fragment base declaring the two refresh hooks that management fragments must implement.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import com.welnoto.classcard.base.FragmentBase;

public abstract class IManageFragmentBiz extends FragmentBase  {

    public abstract void updateParentInfo(String pid, String pName);
    public abstract void updateData();
}
