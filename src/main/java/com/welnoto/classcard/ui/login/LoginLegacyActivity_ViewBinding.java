/*
 * Binds the login activity's views and click handlers with ButterKnife. The constructor looks up
 * each required view by id, stores it in the matching activity field, and routes nine clickable
 * views to the activity's single onClick. The views that carry a listener are also kept in this
 * object's fields so that unbind can detach those listeners. The binding must be built after the
 * activity's layout is set, and unbind may run only once; after it, the activity's bound view
 * fields are null.
 */
package com.welnoto.classcard.ui.login;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.classcard.R;
import com.welnoto.classcard.widgets.view.TitleView;

public class LoginLegacyActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views. It becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private LoginLegacyActivity target;

  /**
   * These views hold a click listener and are kept only so unbind can remove it. The last two have
   * no matching activity field.
   */
  private View backClickView;
  private View faceBackClickView;
  private View loginToCardClickView;
  private View loginFaceByCardClickView;
  private View loginByFaceClickView;
  private View loginByFace02ClickView;
  private View loginFaceByPwdClickView;
  private View methodClickView1;
  private View methodClickView2;

  /**
   * Binds against the window's decor view, so setContentView must already have run or the required
   * lookups fail.
   */
  public LoginLegacyActivity_ViewBinding(LoginLegacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. Each required lookup throws IllegalStateException
   * naming the field if the id is missing, and castView also throws if the view has an unexpected
   * type. A layout change that drops or retypes a view therefore fails here at bind time rather
   * than later.
   */
  public LoginLegacyActivity_ViewBinding(final LoginLegacyActivity target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a field and a listener.
    View view;
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", TextView.class);
    target.mLayoutPassword = Utils.findRequiredViewAsType(source, R.id.LayoutPassword, "field 'mLayoutPassword'", FrameLayout.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mSchool = Utils.findRequiredViewAsType(source, R.id.school, "field 'mSchool'", TextView.class);
    target.mLayoutCard = Utils.findRequiredViewAsType(source, R.id.LayoutCard, "field 'mLayoutCard'", FrameLayout.class);
    target.mLogoCard = Utils.findRequiredViewAsType(source, R.id.logo_card, "field 'mLogoCard'", ImageView.class);
    target.mClassNameCard = Utils.findRequiredViewAsType(source, R.id.className, "field 'mClassNameCard'", TextView.class);
    target.mSchoolCard = Utils.findRequiredViewAsType(source, R.id.schoolCard, "field 'mSchoolCard'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mLogining = Utils.findRequiredViewAsType(source, R.id.logining, "field 'mLogining'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TitleView.class);
    target.mIcContent = Utils.findRequiredViewAsType(source, R.id.icContent, "field 'mIcContent'", EditText.class);
    // The view is looked up untyped first, so the same view can be cast into the field and also
    // remembered as a click source.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageButton.class);
    backClickView = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // delivered, so a rapid double tap reaches onClick once. Every bound button funnels into the
    // same onClick, which receives the clicked view so it can tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutFaceLogin = Utils.findRequiredViewAsType(source, R.id.Layout_face_login, "field 'mLayoutFaceLogin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.face_back, "field 'mFaceBack' and method 'onClick'");
    target.mFaceBack = Utils.castView(view, R.id.face_back, "field 'mFaceBack'", ImageButton.class);
    faceBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProFace = Utils.findRequiredViewAsType(source, R.id.pro_face, "field 'mProFace'", ProgressBar.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.login_to_card, "field 'mLoginToCard' and method 'onClick'");
    target.mLoginToCard = Utils.castView(view, R.id.login_to_card, "field 'mLoginToCard'", LinearLayout.class);
    loginToCardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_face_by_card, "field 'mLoginFaceByCard' and method 'onClick'");
    target.mLoginFaceByCard = Utils.castView(view, R.id.login_face_by_card, "field 'mLoginFaceByCard'", LinearLayout.class);
    loginFaceByCardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_face, "field 'mLoginByFace' and method 'onClick'");
    target.mLoginByFace = Utils.castView(view, R.id.login_by_face, "field 'mLoginByFace'", LinearLayout.class);
    loginByFaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_face02, "field 'mLoginByFace02' and method 'onClick'");
    target.mLoginByFace02 = Utils.castView(view, R.id.login_by_face02, "field 'mLoginByFace02'", LinearLayout.class);
    loginByFace02ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_face_by_card_pwd, "field 'mLoginFaceByPWD' and method 'onClick'");
    target.mLoginFaceByPWD = Utils.castView(view, R.id.login_face_by_card_pwd, "field 'mLoginFaceByPWD'", LinearLayout.class);
    loginFaceByPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mLoginByPwd comes from R.id.loginByPwd, which is a different id from the clickable
    // R.id.login_by_pwd bound further down.
    target.mLoginByPwd = Utils.findRequiredViewAsType(source, R.id.loginByPwd, "field 'mLoginByPwd'", LinearLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'mTvTips'", TextView.class);
    target.mTvOtherTips = Utils.findRequiredViewAsType(source, R.id.tvOtherTips, "field 'mTvOtherTips'", TextView.class);
    target.mTvFaceTips = Utils.findRequiredViewAsType(source, R.id.tvFaceTips, "field 'mTvFaceTips'", TextView.class);
    // enroll and login_by_pwd are wired only for clicks, so the activity has no field for either
    // view.
    view = Utils.findRequiredView(source, R.id.enroll, "method 'onClick'");
    methodClickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_pwd, "method 'onClick'");
    methodClickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local so it can be checked and cleared before the activity fields are
    // nulled.
    LoginLegacyActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the view tree be collected even if the activity instance
    // outlives its views.
    target.mUsername = null;
    target.mPassword = null;
    target.mLayoutPassword = null;
    target.mLogo = null;
    target.mClassName = null;
    target.mSchool = null;
    target.mLayoutCard = null;
    target.mLogoCard = null;
    target.mClassNameCard = null;
    target.mSchoolCard = null;
    target.mProgress = null;
    target.mLogining = null;
    target.mTitleView = null;
    target.mIcContent = null;
    target.mBack = null;
    target.mLayoutFaceLogin = null;
    target.mFaceBack = null;
    target.mProFace = null;
    target.mSurfaceView = null;
    target.mLoginToCard = null;
    target.mLoginFaceByCard = null;
    target.mLoginByFace = null;
    target.mLoginByFace02 = null;
    target.mLoginFaceByPWD = null;
    target.mLoginByPwd = null;
    target.mTvTips = null;
    target.mTvOtherTips = null;
    target.mTvFaceTips = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // anonymous listeners, which capture target. These fields are non-null here only because the
    // constructor set every one of them.
    backClickView.setOnClickListener(null);
    backClickView = null;
    faceBackClickView.setOnClickListener(null);
    faceBackClickView = null;
    loginToCardClickView.setOnClickListener(null);
    loginToCardClickView = null;
    loginFaceByCardClickView.setOnClickListener(null);
    loginFaceByCardClickView = null;
    loginByFaceClickView.setOnClickListener(null);
    loginByFaceClickView = null;
    loginByFace02ClickView.setOnClickListener(null);
    loginByFace02ClickView = null;
    loginFaceByPwdClickView.setOnClickListener(null);
    loginFaceByPwdClickView = null;
    methodClickView1.setOnClickListener(null);
    methodClickView1 = null;
    methodClickView2.setOnClickListener(null);
    methodClickView2 = null;
  }
}
