/*
 * Connects `FaceAttendActivity`'s annotated view fields to views found under a given root, and
 * sends back-button clicks to its `onClick`. The one-argument constructor uses the activity's
 * decor view as that root. `unbind` undoes all of this once; a second call throws.
 */
package com.welnoto.classcard.ui.attend.face;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.CircleProgressBar;
import com.welnoto.classcard.widgets.view.TitleView;

public class FaceAttendActivity_ViewBinding implements Unbinder {
  private FaceAttendActivity target;

  /**
   * Keeps the back button view so `unbind` can detach its click listener.
   */
  private View view2131230816;

  public FaceAttendActivity_ViewBinding(FaceAttendActivity target) {
    // The whole window's decor view is searched, so every bound id must exist somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public FaceAttendActivity_ViewBinding(final FaceAttendActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view, or one of another type, makes the lookup throw with
    // the quoted description naming the field.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", CircleProgressBar.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mClassName'", TextView.class);
    target.mSchool = Utils.findRequiredViewAsType(source, R.id.tv_schoool, "field 'mSchool'", TextView.class);
    target.mTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'mTeacher'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mlayoutCountdownTime = Utils.findRequiredViewAsType(source, R.id.ll_attend_countdown_time, "field 'mlayoutCountdownTime'", LinearLayout.class);
    target.mTvAttendCountdownTime = Utils.findRequiredViewAsType(source, R.id.tv_attend_countdown_time, "field 'mTvAttendCountdownTime'", TextView.class);
    target.mUnarrive = Utils.findRequiredViewAsType(source, R.id.tv_unarrive, "field 'mUnarrive'", TextView.class);
    target.mRecyUnarrive = Utils.findRequiredViewAsType(source, R.id.recy_face_unarrve, "field 'mRecyUnarrive'", RecyclerView.class);
    target.mArrive = Utils.findRequiredViewAsType(source, R.id.tv_arrive, "field 'mArrive'", TextView.class);
    target.mRecyArrive = Utils.findRequiredViewAsType(source, R.id.recy_face_arrve, "field 'mRecyArrive'", RecyclerView.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.mRecyBottomTips = Utils.findRequiredViewAsType(source, R.id.recy_bottom_tips, "field 'mRecyBottomTips'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131230816 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding the view to `onClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FaceAttendActivity target = this.target;
    // Fails fast when bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call takes the failure branch above.
    this.target = null;

    target.mTitleView = null;
    target.mProgressBar = null;
    target.mLogo = null;
    target.mClassName = null;
    target.mSchool = null;
    target.mTeacher = null;
    target.mDate = null;
    target.mTime = null;
    target.mlayoutCountdownTime = null;
    target.mTvAttendCountdownTime = null;
    target.mUnarrive = null;
    target.mRecyUnarrive = null;
    target.mArrive = null;
    target.mRecyArrive = null;
    target.mSurfaceView = null;
    target.mRecyBottomTips = null;

    // Detaching the listener and dropping the view reference leaves the button holding no link
    // back to the activity.
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
