/*
 * Fragment whose content view id is 0. It has no other behavior of its own.
 */
package com.welnoto.classcard.ui.attend;

import com.welnoto.classcard.base.FragmentBase;

public class AttendFragment extends FragmentBase {

  @Override
  protected int getContentViewId() {
    return 0;
  }
}
