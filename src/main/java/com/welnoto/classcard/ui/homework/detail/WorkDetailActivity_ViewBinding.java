/*
 * Connects WorkDetailActivity's @BindView fields and its back-click handler to views found by id,
 * and undoes that in unbind. The constructor looks up every view once. unbind clears the fields
 * and the back listener, after which the binding cannot be reused.
 */
package com.welnoto.classcard.ui.homework.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class WorkDetailActivity_ViewBinding implements Unbinder {
  private WorkDetailActivity target;

  private View view2131230816;

  public WorkDetailActivity_ViewBinding(WorkDetailActivity target) {
    // Uses the window's decor view as the root, so each id is searched for across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public WorkDetailActivity_ViewBinding(final WorkDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if an id is missing or the
    // view has the wrong type.
    target.mLayoutSubject = Utils.findRequiredViewAsType(source, R.id.layout_subject, "field 'mLayoutSubject'", LinearLayout.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mDetailImg = Utils.findRequiredViewAsType(source, R.id.work_detail_img, "field 'mDetailImg'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // The back view is kept so unbind can remove its listener.
    view2131230816 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkDetailActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSubject = null;
    target.mTvSubject = null;
    target.mTitle = null;
    target.mDate = null;
    target.mContent = null;
    target.mDetailImg = null;
    target.mTitleView = null;

    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
