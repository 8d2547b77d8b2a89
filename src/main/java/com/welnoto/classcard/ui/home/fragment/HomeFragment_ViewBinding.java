/*
 * Binds the home fragment's views and its two photo navigation clicks from an inflated layout
 * root, and undoes that binding. The constructor looks up each required view under the given root
 * and stores it in the fragment's fields. It then wires the two photo buttons to the fragment's
 * onClick through debouncing listeners. unbind clears those fields and detaches both listeners. It
 * may run once per instance: a second call finds the target already cleared and throws.
 */
package com.welnoto.classcard.ui.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.viewpager.HorizontalInfiniteCycleViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the click listener it attached; photoNextView serves the same
   * role for the other button.
   */
  private View photoLastView;

  private View photoNextView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // requested class, and the quoted text names the field in that error, so a layout change that
    // drops any of these ids fails here at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecyclerView'", RecyclerView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", HorizontalInfiniteCycleViewPager.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.class_status, "field 'mStatus'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.class_tips, "field 'mTips'", TextView.class);
    target.mClassDoingIcon = Utils.findRequiredViewAsType(source, R.id.class_doing_icon, "field 'mClassDoingIcon'", ImageView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'mAvatar'", ImageView.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTeacherName'", TextView.class);
    target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.teacher_phone_num, "field 'mPhoneNum'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", ListEmptyView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.emptyView_album, "field 'mEmptyAlbum'", ListEmptyView.class);
    target.mRefreshLayoutAlbum = Utils.findRequiredViewAsType(source, R.id.refreshLayout_album, "field 'mRefreshLayoutAlbum'", SmartRefreshLayout.class);
    target.mFrmAlbum = Utils.findRequiredViewAsType(source, R.id.fl_album, "field 'mFrmAlbum'", FrameLayout.class);
    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLayoutBg'", LinearLayout.class);
    target.mTmp = Utils.findRequiredViewAsType(source, R.id.tv_tmp, "field 'mTmp'", TextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mTmpStatus = Utils.findRequiredViewAsType(source, R.id.tmp_status, "field 'mTmpStatus'", TextView.class);
    target.mRecyTmp = Utils.findRequiredViewAsType(source, R.id.recy_tmp, "field 'mRecyTmp'", RecyclerView.class);
    // The same local variable is reused for both buttons, which is why each view is also copied
    // into its own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.photo_last, "method 'onClick'");
    photoLastView = view;
    // The debouncing listener drops rapid repeat clicks, so fast taps do not page through photos
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick with the tapped view, and that view is the only thing
        // telling them apart in this call.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_next, "method 'onClick'");
    photoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Fails fast instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so even if a later step throws, a repeat unbind
    // still reports the binding as cleared.
    this.target = null;

    target.mRecyclerView = null;
    target.mPhoto = null;
    target.mStatus = null;
    target.mTips = null;
    target.mClassDoingIcon = null;
    target.mSubject = null;
    target.mAvatar = null;
    target.mTeacherName = null;
    target.mPhoneNum = null;
    target.mTime = null;
    target.emptyView = null;
    target.mRefreshLayout = null;
    target.mEmptyAlbum = null;
    target.mRefreshLayoutAlbum = null;
    target.mFrmAlbum = null;
    target.mLayoutBg = null;
    target.mTmp = null;
    target.mCity = null;
    target.mDate = null;
    target.mTmpStatus = null;
    target.mRecyTmp = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment held by
    // these views.
    photoLastView.setOnClickListener(null);
    photoLastView = null;
    photoNextView.setOnClickListener(null);
    photoNextView = null;
  }
}
