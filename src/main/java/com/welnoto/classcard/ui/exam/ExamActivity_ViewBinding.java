/*
 * Binds the fourteen view fields of ExamActivity by id inside a root view. These are the title
 * view plus the pre-exam and in-progress panels and their texts. Unbind sets every field back to
 * null.
 */
package com.welnoto.classcard.ui.exam;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class ExamActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. Unbind sets it to null, which marks the bindings as cleared.
   */
  private ExamActivity target;

  /**
   * Uses the window decor view as the root, so the activity's layout must already be set or the
   * required lookups fail.
   */
  public ExamActivity_ViewBinding(ExamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws, naming the field, when the id is missing or the view is not the expected
   * type. A layout lacking either panel's views therefore fails here, not later.
   */
  public ExamActivity_ViewBinding(ExamActivity target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mExam = Utils.findRequiredViewAsType(source, R.id.layout_exam_before, "field 'mExam'", FrameLayout.class);
    target.mExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'mExamName'", TextView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mTeacher = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'mTeacher'", TextView.class);
    target.mExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'mExamTime'", TextView.class);
    target.mExamIng = Utils.findRequiredViewAsType(source, R.id.layout_exam_ing, "field 'mExamIng'", FrameLayout.class);
    target.mExamNameIng = Utils.findRequiredViewAsType(source, R.id.tv_exam_name_ing, "field 'mExamNameIng'", TextView.class);
    target.mSubjectIng = Utils.findRequiredViewAsType(source, R.id.subject_ing, "field 'mSubjectIng'", TextView.class);
    target.mExamTimeIng = Utils.findRequiredViewAsType(source, R.id.tv_exam_time_ing, "field 'mExamTimeIng'", TextView.class);
    target.mCountIng = Utils.findRequiredViewAsType(source, R.id.count_ing, "field 'mCountIng'", TextView.class);
    target.mTeacherIng = Utils.findRequiredViewAsType(source, R.id.teacher_ing, "field 'mTeacherIng'", TextView.class);
    target.mCountDownIng = Utils.findRequiredViewAsType(source, R.id.time_count_down_ing, "field 'mCountDownIng'", TextView.class);
  }

  /**
   * Clears the target before the fields, so a second call throws IllegalStateException instead of
   * nulling the views again.
   */
  @Override
  public void unbind() {
    ExamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mExam = null;
    target.mExamName = null;
    target.mSubject = null;
    target.mCount = null;
    target.mTeacher = null;
    target.mExamTime = null;
    target.mExamIng = null;
    target.mExamNameIng = null;
    target.mSubjectIng = null;
    target.mExamTimeIng = null;
    target.mCountIng = null;
    target.mTeacherIng = null;
    target.mCountDownIng = null;
  }
}
