/*
 * Puts the views of a CardAttendActivity's layout into the activity's fields, sends the back
 * button's clicks to the activity's onClick, and undoes both on unbind. The one-argument
 * constructor searches the activity's window, and the two-argument one searches any given root
 * view. unbind may run only once after binding, because a second call throws. Between binding and
 * unbinding, the activity can use every field set here without a null check.
 */
package com.welnoto.classcard.ui.attend.card;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.dateview.DateView;
import com.welnoto.classcard.widgets.view.CircleProgressBar;
import com.welnoto.classcard.widgets.view.TitleView;

public class CardAttendActivity_ViewBinding implements Unbinder {
  private CardAttendActivity target;

  /**
   * Holds the back button so unbind can detach its click listener. It is null after unbind.
   */
  private View view2131230816;

  /**
   * Searches the window's decor view, so the activity's content view must already be set or the
   * lookups below fail.
   */
  public CardAttendActivity_ViewBinding(CardAttendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if source has no view with the id or the view is not of the requested type.
   * The quoted text names the failing field or method in that exception's message.
   */
  public CardAttendActivity_ViewBinding(final CardAttendActivity target, View source) {
    this.target = target;

    View view;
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
    target.mLayoutDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'mLayoutDate'", LinearLayout.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.data, "field 'mDateView'", DateView.class);
    target.mUnarrive = Utils.findRequiredViewAsType(source, R.id.tv_unarrive, "field 'mUnarrive'", TextView.class);
    target.mImgUnarrive = Utils.findRequiredViewAsType(source, R.id.img_unarrive, "field 'mImgUnarrive'", ImageView.class);
    target.mRecyUnarrive = Utils.findRequiredViewAsType(source, R.id.recy_unarrive, "field 'mRecyUnarrive'", RecyclerView.class);
    target.mArrive = Utils.findRequiredViewAsType(source, R.id.tv_arrive, "field 'mArrive'", TextView.class);
    target.mImgArrive = Utils.findRequiredViewAsType(source, R.id.img_arrive, "field 'mImgArrive'", ImageView.class);
    target.mRecyArrive = Utils.findRequiredViewAsType(source, R.id.recy_arrive, "field 'mRecyArrive'", RecyclerView.class);
    target.mIcContent = Utils.findRequiredViewAsType(source, R.id.ic_content, "field 'mIcContent'", EditText.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tv_device_tips, "field 'mTips'", TextView.class);
    // The back button is looked up only as a View because no field receives it. Only its click is
    // bound.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131230816 = view;
    // The debouncing listener lets rapid repeat taps through as one click, so target.onClick does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a second unbind fail fast with IllegalStateException
    // instead of silently nulling again.
    CardAttendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity sees null, so view code must not run
    // after unbind.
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
    target.mLayoutDate = null;
    target.mDateView = null;
    target.mUnarrive = null;
    target.mImgUnarrive = null;
    target.mRecyUnarrive = null;
    target.mArrive = null;
    target.mImgArrive = null;
    target.mRecyArrive = null;
    target.mIcContent = null;
    target.mIcon = null;
    target.mTitle = null;
    target.mTips = null;

    // Removing the listener drops the view's reference to the anonymous class, which holds the
    // activity.
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
