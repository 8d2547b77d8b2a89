/*
 * Binds SchoolActivity's tab views and title view by id, and keeps the two clickable layouts so
 * unbind can detach their listeners. The one-argument constructor uses the window's decor view as
 * the lookup root, and unbind may run only once.
 */
package com.welnoto.classcard.ui.school;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

/**
 * Looks up the SchoolActivity views and routes clicks on both tab layouts to onClick.
 */
public class SchoolActivity_ViewBinding implements Unbinder {
  private SchoolActivity target;

  private View view7f080148;

  private View view7f08014c;

  public SchoolActivity_ViewBinding(SchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SchoolActivity_ViewBinding(final SchoolActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so the layout and the
    // activity's annotated fields must stay in step.
    view = Utils.findRequiredView(source, R.id.layout_school_intro, "field 'mLaySchool' and method 'onClick'");
    target.mLaySchool = Utils.castView(view, R.id.layout_school_intro, "field 'mLaySchool'", LinearLayout.class);
    // Kept so unbind can remove this listener later; the teacher layout is kept the same way
    // below.
    view7f080148 = view;
    // Repeated clicks are debounced before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view itself so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school_intro, "field 'mTvSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_teacher_honor, "field 'mLayTeacher' and method 'onClick'");
    target.mLayTeacher = Utils.castView(view, R.id.layout_teacher_honor, "field 'mLayTeacher'", LinearLayout.class);
    view7f08014c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTeacherHonor = Utils.findRequiredViewAsType(source, R.id.tv_teacher_honor, "field 'mTvTeacherHonor'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    SchoolActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity, and clearing the listeners drops
    // their references to target.
    target.mLaySchool = null;
    target.mTvSchool = null;
    target.mLayTeacher = null;
    target.mTvTeacherHonor = null;
    target.mTitleView = null;

    view7f080148.setOnClickListener(null);
    view7f080148 = null;
    view7f08014c.setOnClickListener(null);
    view7f08014c = null;
  }
}
