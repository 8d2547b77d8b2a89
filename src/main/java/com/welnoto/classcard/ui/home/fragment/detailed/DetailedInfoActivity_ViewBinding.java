/*
 * Connects the activity's annotated fields and its back-button click handler to views found by id
 * under a root view, and undoes all of it on unbind. The one-argument constructor uses the
 * window's decor view as that root. Each lookup goes through Utils, which fails with the quoted
 * field or method description when a view is missing or has the wrong type.
 */
package com.welnoto.classcard.ui.home.fragment.detailed;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

public class DetailedInfoActivity_ViewBinding implements Unbinder {
  private DetailedInfoActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back button.
   */
  private View view2131230816;

  public DetailedInfoActivity_ViewBinding(DetailedInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailedInfoActivity_ViewBinding(final DetailedInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mContenTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'mContenTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ListEmptyView.class);
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.ll_attach, "field 'mAttach'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    view2131230816 = view;
    // The debouncing listener forwards clicks to the activity's onClick, so rapid repeated taps
    // are dropped instead of each running finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DetailedInfoActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mContenTitle = null;
    target.mDate = null;
    target.mContent = null;
    target.mWebview = null;
    target.emptyView = null;
    target.mAttach = null;

    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
