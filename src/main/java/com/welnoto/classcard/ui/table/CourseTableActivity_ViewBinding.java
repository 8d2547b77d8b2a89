/*
 * Butter Knife binding for CourseTableActivity. The constructor finds the seven day panels and the
 * title view in the given root, which defaults to the window's decor view, and assigns them to the
 * activity's fields. It also routes clicks on the back view to the activity's onClick. unbind
 * clears each field, detaches that click listener, and throws if it is called twice.
 */
package com.welnoto.classcard.ui.table;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class CourseTableActivity_ViewBinding implements Unbinder {
  private CourseTableActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener later.
   */
  private View view2131230816;

  public CourseTableActivity_ViewBinding(CourseTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseTableActivity_ViewBinding(final CourseTableActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing one of these ids, or using a different view
    // type for it, fails during binding rather than leaving a null field.
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.weekPanel_1, "field 'linearLayout1'", LinearLayout.class);
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.weekPanel_2, "field 'linearLayout2'", LinearLayout.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.weekPanel_3, "field 'linearLayout3'", LinearLayout.class);
    target.linearLayout4 = Utils.findRequiredViewAsType(source, R.id.weekPanel_4, "field 'linearLayout4'", LinearLayout.class);
    target.linearLayout5 = Utils.findRequiredViewAsType(source, R.id.weekPanel_5, "field 'linearLayout5'", LinearLayout.class);
    target.linearLayout6 = Utils.findRequiredViewAsType(source, R.id.weekPanel_6, "field 'linearLayout6'", LinearLayout.class);
    target.linearLayout7 = Utils.findRequiredViewAsType(source, R.id.weekPanel_7, "field 'linearLayout7'", LinearLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131230816 = view;
    // DebouncingOnClickListener ignores further clicks in quick succession, so a double tap on
    // back reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CourseTableActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout1 = null;
    target.linearLayout2 = null;
    target.linearLayout3 = null;
    target.linearLayout4 = null;
    target.linearLayout5 = null;
    target.linearLayout6 = null;
    target.linearLayout7 = null;
    target.mTitleView = null;

    // Removing the listener stops the back view from keeping a reference to the activity after
    // unbind.
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
