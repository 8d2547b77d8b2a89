/*
 * Connects IntroFragment's annotated fields and its back-button handler to views in the inflated
 * layout, and undoes that in unbind. The constructor looks up each view by id and assigns it to
 * the fragment. unbind clears those fields and the click listener, so the fragment no longer
 * references the view tree. unbind may be called only once.
 */
package com.welnoto.classcard.ui.school.introduction;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;

public class IntroFragment_ViewBinding implements Unbinder {
  private IntroFragment target;

  private View view7f0b00c2;

  public IntroFragment_ViewBinding(final IntroFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.mSchoolIntro = Utils.findRequiredViewAsType(source, R.id.school_introduction, "field 'mSchoolIntro'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mLayoutContent'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", ListEmptyView.class);
    target.mImgSchool = Utils.findRequiredViewAsType(source, R.id.img_school, "field 'mImgSchool'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f0b00c2 = view;
    // The debouncing listener drops repeat taps made before the first one is handled, then
    // forwards the tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IntroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSchoolIntro = null;
    target.mWebview = null;
    target.mLayoutContent = null;
    target.emptyView = null;
    target.mImgSchool = null;
    target.mSchoolName = null;

    view7f0b00c2.setOnClickListener(null);
    view7f0b00c2 = null;
  }
}
