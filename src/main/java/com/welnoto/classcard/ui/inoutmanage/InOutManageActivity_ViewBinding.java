/*
 * Assigns the activity's view fields from views found by id and sends taps on the two tab layouts
 * to its onclick through debouncing listeners. unbind undoes this once: it clears the fields and
 * detaches both listeners.
 */
package com.welnoto.classcard.ui.inoutmanage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class InOutManageActivity_ViewBinding implements Unbinder {
  private InOutManageActivity target;

  private View mLayoutManageView;

  private View mLayoutHistoryView;

  public InOutManageActivity_ViewBinding(InOutManageActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public InOutManageActivity_ViewBinding(final InOutManageActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'mBack'", RelativeLayout.class);
    // findRequiredView fails if the id is absent, naming the field and method in its message; the
    // raw view is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_manage, "field 'mLayoutManage' and method 'onclick'");
    target.mLayoutManage = Utils.castView(view, R.id.ll_manage, "field 'mLayoutManage'", LinearLayout.class);
    mLayoutManageView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap switches tabs
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "field 'mLayoutHistory' and method 'onclick'");
    target.mLayoutHistory = Utils.castView(view, R.id.ll_history, "field 'mLayoutHistory'", LinearLayout.class);
    mLayoutHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InOutManageActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mContent = null;
    target.mBack = null;
    target.mLayoutManage = null;
    target.mLayoutHistory = null;

    // Clearing the listeners stops these views from calling onclick on the released activity.
    mLayoutManageView.setOnClickListener(null);
    mLayoutManageView = null;
    mLayoutHistoryView.setOnClickListener(null);
    mLayoutHistoryView = null;
  }
}
