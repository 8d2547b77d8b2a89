/*
 * Connects StyleFragment's annotated fields and its back and home click handlers to views in the
 * inflated layout, and clears them again in unbind. The home view is both a field and a click
 * target, so it is looked up once, cast into mBackHome and given the listener. Back is only a
 * click target. unbind may run only once and detaches both listeners, so the fragment no longer
 * holds the view tree.
 */
package com.welnoto.classcard.ui.school.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;

public class StyleFragment_ViewBinding implements Unbinder {
  private StyleFragment target;

  private View view7f0b00d9;

  private View view7f0b00c2;

  public StyleFragment_ViewBinding(final StyleFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has another type, naming the
    // field in the message.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'mRecycler'", RecyclerView.class);
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetail'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", ListEmptyView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'mBackHome' and method 'onClick'");
    target.mBackHome = Utils.castView(view, R.id.home, "field 'mBackHome'", RelativeLayout.class);
    view7f0b00d9 = view;
    // The listener is debounced, so repeat taps made before the first is handled are dropped; the
    // tap goes to onClick, which finishes the activity for home.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.rl_first, "field 'mLayoutFirst'", RelativeLayout.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mGrade'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f0b00c2 = view;
    // Back goes to the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StyleFragment target = this.target;
    // A second unbind fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mDetail = null;
    target.emptyView = null;
    target.mRefreshLayout = null;
    target.mBackHome = null;
    target.mLayoutFirst = null;
    target.mPhoto = null;
    target.mName = null;
    target.mGrade = null;
    target.mTvContent = null;

    view7f0b00d9.setOnClickListener(null);
    view7f0b00d9 = null;
    view7f0b00c2.setOnClickListener(null);
    view7f0b00c2 = null;
  }
}
