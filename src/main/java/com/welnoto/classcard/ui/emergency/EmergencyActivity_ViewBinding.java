/*
 * Binds the four view fields of EmergencyActivity by id inside a root view, and unbind sets them
 * back to null.
 */
package com.welnoto.classcard.ui.emergency;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class EmergencyActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. Unbind sets it to null, which marks the bindings as cleared.
   */
  private EmergencyActivity target;

  /**
   * Uses the window decor view as the root, so the layout must already be set or the required
   * lookups fail.
   */
  public EmergencyActivity_ViewBinding(EmergencyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils.findRequiredViewAsType call throws, naming the field, when the id is absent or the
   * view has another type.
   */
  public EmergencyActivity_ViewBinding(EmergencyActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  /**
   * Clears the target before the fields, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    EmergencyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.mDate = null;
    target.mWebview = null;
    target.mTitle = null;
  }
}
