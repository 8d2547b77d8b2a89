/*
 * Binds ClassActivity's annotated fields to views found by id and sends clicks on the photo and
 * teacher-style layouts to the activity's onClick. The binding keeps the target and both clickable
 * views so that unbind can null the fields and detach the listeners. unbind may run only once per
 * binding.
 */
package com.welnoto.classcard.ui.classfrag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class ClassActivity_ViewBinding implements Unbinder {
  private ClassActivity target;

  private View view7f080139;

  private View view7f08014d;

  public ClassActivity_ViewBinding(ClassActivity target) {
    // Views are searched under the window's decor view, so the activity's layout must already be
    // in the window when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ClassActivity_ViewBinding(final ClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.layout_class_photo, "field 'mLayoutPhoto' and method 'onClick'");
    target.mLayoutPhoto = Utils.castView(view, R.id.layout_class_photo, "field 'mLayoutPhoto'", LinearLayout.class);
    view7f080139 = view;
    // The listener forwards each accepted click to the activity's single onClick, which tells the
    // tabs apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_school_photo, "field 'mTvPhoto'", TextView.class);
    target.mLayoutHonor = Utils.findRequiredViewAsType(source, R.id.layout_class_honor, "field 'mLayoutHonor'", LinearLayout.class);
    target.mTvHonor = Utils.findRequiredViewAsType(source, R.id.tv_class_honor, "field 'mTvHonor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_teacher_style, "field 'mLayoutTeacher' and method 'onClick'");
    target.mLayoutTeacher = Utils.castView(view, R.id.layout_teacher_style, "field 'mLayoutTeacher'", LinearLayout.class);
    view7f08014d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher_style, "field 'mTvTeacher'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
  }

  @Override
  public void unbind() {
    ClassActivity target = this.target;
    // A second call throws IllegalStateException because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPhoto = null;
    target.mTvPhoto = null;
    target.mLayoutHonor = null;
    target.mTvHonor = null;
    target.mLayoutTeacher = null;
    target.mTvTeacher = null;
    target.mTitleView = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    view7f080139.setOnClickListener(null);
    view7f080139 = null;
    view7f08014d.setOnClickListener(null);
    view7f08014d = null;
  }
}
