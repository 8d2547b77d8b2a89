/*
 * Connects AttendActivity's annotated fields and back-button handlers to the views of its layout.
 * The constructor looks up each required view by id and assigns it to the activity's field. It
 * then gives the back view one listener that calls both click methods. unbind releases all of this
 * and can be called only once.
 */
package com.welnoto.classcard.ui.attend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

public class AttendActivity_ViewBinding implements Unbinder {
  private AttendActivity target;

  private View view;

  public AttendActivity_ViewBinding(AttendActivity target) {
    // With no source view given, the window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AttendActivity_ViewBinding(final AttendActivity target, View source) {
    this.target = target;

    // Each lookup names the field it fills, so a missing or wrongly typed view is reported by
    // field name.
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_stauts, "field 'mStatus'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_attend, "field 'mRecycler'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", ListEmptyView.class);
    target.mLayoutStatus = Utils.findRequiredViewAsType(source, R.id.layout_status, "field 'mLayoutStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick' and method 'onBackClick'");
    // A debouncing listener drops rapid repeat taps before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick runs first and then onBackClick, since both are bound to the back view.
        target.onClick(v);
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AttendActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatus = null;
    target.mRecycler = null;
    target.mRefreshLayout = null;
    target.mTitleView = null;
    target.emptyView = null;
    target.mLayoutStatus = null;

    // Removing the listener stops later taps from calling the cleared activity.
    view.setOnClickListener(null);
    view = null;
  }
}
