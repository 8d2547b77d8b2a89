/*
 * Connects LeaveMessageActivity's @BindView fields and @OnClick methods to the views of its
 * layout, and undoes that in unbind. The one-argument constructor searches the window's decor
 * view. Each lookup throws an exception naming the field or method if the view is missing or has
 * the wrong type. The two clickable views are kept in fields so unbind can detach their listeners,
 * and unbind may run only once.
 */
package com.welnoto.classcard.ui.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

public class LeaveMessageActivity_ViewBinding implements Unbinder {
  private LeaveMessageActivity target;

  private View view2131231342;

  private View view2131230816;

  public LeaveMessageActivity_ViewBinding(LeaveMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LeaveMessageActivity_ViewBinding(final LeaveMessageActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitle'", TitleView.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.edit_message, "field 'mEtMessage'", EditText.class);
    // The send button backs both a field and a click method, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.btn_sned, "field 'mBtnSend' and method 'sendMessage'");
    target.mBtnSend = Utils.castView(view, R.id.btn_sned, "field 'mBtnSend'", Button.class);
    view2131231342 = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, which limits
    // repeat taps on send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.mRvContacts = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'mRvContacts'", RecyclerView.class);
    target.mRvMessages = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mRvMessages'", RecyclerView.class);
    target.mLvSend = Utils.findRequiredViewAsType(source, R.id.send_layout, "field 'mLvSend'", LinearLayout.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mViewEmpty'", ListEmptyView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    LeaveMessageActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mEtMessage = null;
    target.mBtnSend = null;
    target.mRvContacts = null;
    target.mRvMessages = null;
    target.mLvSend = null;
    target.mViewEmpty = null;

    // Removing the listeners stops the views from keeping references that lead back to the
    // activity.
    view2131231342.setOnClickListener(null);
    view2131231342 = null;
    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
