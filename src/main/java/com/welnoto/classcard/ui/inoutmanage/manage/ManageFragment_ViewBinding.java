/*
 * Looks up the fragment's four views by id in its inflated layout and clears them again on unbind.
 * Every lookup is required, so a layout missing any of these ids fails at bind time with the field
 * name in the message.
 */
package com.welnoto.classcard.ui.inoutmanage.manage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;

public class ManageFragment_ViewBinding implements Unbinder {
  private ManageFragment target;

  public ManageFragment_ViewBinding(ManageFragment target, View source) {
    this.target = target;

    target.mUnarrive = Utils.findRequiredViewAsType(source, R.id.recy_unarrive, "field 'mUnarrive'", RecyclerView.class);
    target.mArrive = Utils.findRequiredViewAsType(source, R.id.recy_arrive, "field 'mArrive'", RecyclerView.class);
    target.mUnarriveCount = Utils.findRequiredViewAsType(source, R.id.tv_unarrive, "field 'mUnarriveCount'", TextView.class);
    target.mArriveCount = Utils.findRequiredViewAsType(source, R.id.tv_arrive, "field 'mArriveCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ManageFragment target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnarrive = null;
    target.mArrive = null;
    target.mUnarriveCount = null;
    target.mArriveCount = null;
  }
}
