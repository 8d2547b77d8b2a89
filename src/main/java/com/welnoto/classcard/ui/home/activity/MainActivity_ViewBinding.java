/*
 * Binds the home screen's views from a layout into fields of MainActivity, wires eleven tappable
 * menu layouts to the activity's single onClick handler, and undoes all of it in unbind. The
 * constructor looks up each view by resource id under a root view. It stores the title bar,
 * content frame and bottom bar, plus each menu entry's LinearLayout, ImageView and TextView. Each
 * layout also gets a debouncing click listener and is kept in this object's own fields. unbind may
 * run once after construction: it nulls the activity's fields, then removes each stored listener
 * and drops the stored views.
 */
package com.welnoto.classcard.ui.home.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

/**
 * Holds the activity until unbind; a null target marks the bindings as cleared, which is what
 * makes a second unbind throw.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each of these fields keeps a clickable layout found in the constructor, so unbind can still
   * remove its listener after the activity's own field for it has been set to null.
   */
  private View schoolLayoutView;
  private View classLayoutView;
  private View scheduleLayoutView;
  private View homeworkLayoutView;
  private View meetingLayoutView;
  private View attendLayoutView;
  private View inoutLayoutView;
  private View repairLayoutView;
  private View leaveLayoutView;
  private View messageLayoutView;
  private View recipeLayoutView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set;
     * otherwise the required lookups find nothing and throw.
     */
    public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong class makes the library lookup throw with the given
   * description string naming the field, so every id used here must exist in the hierarchy under
   * source.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable layout, holding the found view while it is cast, stored and given
    // a listener.
    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLl'", LinearLayout.class);
    // Found as a plain View rather than with findRequiredViewAsType because the same reference is
    // needed three times: cast into the activity's field, kept in schoolLayoutView, and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.school_layout, "field 'schoolLl' and method 'onClick'");
    target.schoolLl = Utils.castView(view, R.id.school_layout, "field 'schoolLl'", LinearLayout.class);
    schoolLayoutView = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick; the anonymous
    // class captures target, which is why unbind must clear it so the view stops holding the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eleven layouts call the same onClick, so the activity has to tell the entries apart
        // by the clicked view, such as by its id.
        target.onClick(v);
      }
    });
    target.schoolIv = Utils.findRequiredViewAsType(source, R.id.school_image, "field 'schoolIv'", ImageView.class);
    target.schoolTv = Utils.findRequiredViewAsType(source, R.id.school_tv, "field 'schoolTv'", TextView.class);
    // The class entry repeats the school steps: layout cast, stored and given a listener, then its
    // image and text; the schedule, homework, meeting, attend, inout, repair, leave, message and
    // recipe entries follow in the same way.
    view = Utils.findRequiredView(source, R.id.class_layout, "field 'classLl' and method 'onClick'");
    target.classLl = Utils.castView(view, R.id.class_layout, "field 'classLl'", LinearLayout.class);
    classLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.classIv = Utils.findRequiredViewAsType(source, R.id.class_image, "field 'classIv'", ImageView.class);
    target.classTv = Utils.findRequiredViewAsType(source, R.id.class_tv, "field 'classTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.schedule_layout, "field 'scheduleLl' and method 'onClick'");
    target.scheduleLl = Utils.castView(view, R.id.schedule_layout, "field 'scheduleLl'", LinearLayout.class);
    scheduleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scheduleIv = Utils.findRequiredViewAsType(source, R.id.schedule_image, "field 'scheduleIv'", ImageView.class);
    target.scheduleTv = Utils.findRequiredViewAsType(source, R.id.schedule_tv, "field 'scheduleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.homework_layout, "field 'homeworkLl' and method 'onClick'");
    target.homeworkLl = Utils.castView(view, R.id.homework_layout, "field 'homeworkLl'", LinearLayout.class);
    homeworkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.homeworkIv = Utils.findRequiredViewAsType(source, R.id.homework_image, "field 'homeworkIv'", ImageView.class);
    target.homeworkTv = Utils.findRequiredViewAsType(source, R.id.homework_tv, "field 'homeworkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.meeting_layout, "field 'meetingLl' and method 'onClick'");
    target.meetingLl = Utils.castView(view, R.id.meeting_layout, "field 'meetingLl'", LinearLayout.class);
    meetingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.meetingIv = Utils.findRequiredViewAsType(source, R.id.meeting_image, "field 'meetingIv'", ImageView.class);
    target.meetingTv = Utils.findRequiredViewAsType(source, R.id.meeting_tv, "field 'meetingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.attend_layout, "field 'attendLl' and method 'onClick'");
    target.attendLl = Utils.castView(view, R.id.attend_layout, "field 'attendLl'", LinearLayout.class);
    attendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.attendIv = Utils.findRequiredViewAsType(source, R.id.attend_image, "field 'attendIv'", ImageView.class);
    target.attendTv = Utils.findRequiredViewAsType(source, R.id.attend_tv, "field 'attendTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inout_layout, "field 'inoutLl' and method 'onClick'");
    target.inoutLl = Utils.castView(view, R.id.inout_layout, "field 'inoutLl'", LinearLayout.class);
    inoutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.inoutIv = Utils.findRequiredViewAsType(source, R.id.inout_image, "field 'inoutIv'", ImageView.class);
    target.inoutTv = Utils.findRequiredViewAsType(source, R.id.inout_tv, "field 'inoutTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repair_layout, "field 'repairLl' and method 'onClick'");
    target.repairLl = Utils.castView(view, R.id.repair_layout, "field 'repairLl'", LinearLayout.class);
    repairLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.repairIv = Utils.findRequiredViewAsType(source, R.id.repair_image, "field 'repairIv'", ImageView.class);
    target.repairTv = Utils.findRequiredViewAsType(source, R.id.repair_tv, "field 'repairTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_layout, "field 'leaveLl' and method 'onClick'");
    target.leaveLl = Utils.castView(view, R.id.leave_layout, "field 'leaveLl'", LinearLayout.class);
    leaveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.leaveIv = Utils.findRequiredViewAsType(source, R.id.leave_image, "field 'leaveIv'", ImageView.class);
    target.leaveTv = Utils.findRequiredViewAsType(source, R.id.leave_tv, "field 'leaveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLl' and method 'onClick'");
    target.messageLl = Utils.castView(view, R.id.message_layout, "field 'messageLl'", LinearLayout.class);
    messageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.messageIv = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'messageIv'", ImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'messageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recipe_layout, "field 'recipeLl' and method 'onClick'");
    target.recipeLl = Utils.castView(view, R.id.recipe_layout, "field 'recipeLl'", LinearLayout.class);
    recipeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recipeIv = Utils.findRequiredViewAsType(source, R.id.recipe_image, "field 'recipeIv'", ImageView.class);
    target.recipeTv = Utils.findRequiredViewAsType(source, R.id.recipe_tv, "field 'recipeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the nulling below still reaches the
    // activity while this binding already reads as cleared.
    MainActivity target = this.target;
    // A second call throws here before anything else changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view reference the constructor set on the activity so it no longer keeps the old
    // hierarchy reachable; these fields must not be used after unbind.
    target.mTitleView = null;
    target.mContent = null;
    target.bottomLl = null;
    target.schoolLl = null;
    target.schoolIv = null;
    target.schoolTv = null;
    target.classLl = null;
    target.classIv = null;
    target.classTv = null;
    target.scheduleLl = null;
    target.scheduleIv = null;
    target.scheduleTv = null;
    target.homeworkLl = null;
    target.homeworkIv = null;
    target.homeworkTv = null;
    target.meetingLl = null;
    target.meetingIv = null;
    target.meetingTv = null;
    target.attendLl = null;
    target.attendIv = null;
    target.attendTv = null;
    target.inoutLl = null;
    target.inoutIv = null;
    target.inoutTv = null;
    target.repairLl = null;
    target.repairIv = null;
    target.repairTv = null;
    target.leaveLl = null;
    target.leaveIv = null;
    target.leaveTv = null;
    target.messageLl = null;
    target.messageIv = null;
    target.messageTv = null;
    target.recipeLl = null;
    target.recipeIv = null;
    target.recipeTv = null;

    // Removing each listener breaks the link from the view back to the captured activity; the
    // stored reference is then dropped as well.
    schoolLayoutView.setOnClickListener(null);
    schoolLayoutView = null;
    classLayoutView.setOnClickListener(null);
    classLayoutView = null;
    scheduleLayoutView.setOnClickListener(null);
    scheduleLayoutView = null;
    homeworkLayoutView.setOnClickListener(null);
    homeworkLayoutView = null;
    meetingLayoutView.setOnClickListener(null);
    meetingLayoutView = null;
    attendLayoutView.setOnClickListener(null);
    attendLayoutView = null;
    inoutLayoutView.setOnClickListener(null);
    inoutLayoutView = null;
    repairLayoutView.setOnClickListener(null);
    repairLayoutView = null;
    leaveLayoutView.setOnClickListener(null);
    leaveLayoutView = null;
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    recipeLayoutView.setOnClickListener(null);
    recipeLayoutView = null;
  }
}
