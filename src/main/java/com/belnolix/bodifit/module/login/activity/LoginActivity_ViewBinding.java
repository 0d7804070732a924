/*
 * Connects LoginActivity's annotated fields and click handler to the views of its layout, and
 * undoes that connection on unbind. The constructor looks up each view by id in the source view
 * and stores it in the matching field of the target. For the nine clickable views it also attaches
 * a listener that forwards to target.onClick, where the switch on view id picks the action. Each
 * clickable view is kept in a private field as well, so unbind can remove its listener after
 * clearing the target's fields.
 */
package com.belnolix.bodifit.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.EditTextLayout;

/**
 * One instance serves one target; once unbind has run it cannot be used again.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view; the other view fields below
   * serve the same purpose.
   */
  private View view2131296542;

  private View view2131296527;

  private View view2131296531;

  private View view2131296539;

  private View view2131296536;

  private View view2131296535;

  private View view2131296538;

  private View view2131296537;

  private View view2131296540;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source, the window's decor view is searched, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has a different type.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.login_activity_username, "field 'mUsername'", EditTextLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_activity_password, "field 'mPassword'", EditTextLayout.class);
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.login_activity_want_register, "field 'mWantRegister' and method 'onClick'");
    // castView checks the view already found against the field's type.
    target.mWantRegister = Utils.castView(view, R.id.login_activity_want_register, "field 'mWantRegister'", TextView.class);
    view2131296542 = view;
    // DebouncingOnClickListener drops a click that follows another before its queued re-enable has
    // run on the main thread, so a fast double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view, so LoginActivity.onClick decides by its id
        // what to do.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_forget_password, "field 'mForgetPassword' and method 'onClick'");
    target.mForgetPassword = Utils.castView(view, R.id.login_activity_forget_password, "field 'mForgetPassword'", TextView.class);
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_login_button, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_activity_login_button, "field 'mLoginBtn'", TextView.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_wechat, "field 'mThirdWechat' and method 'onClick'");
    target.mThirdWechat = Utils.castView(view, R.id.login_activity_third_party_login_wechat, "field 'mThirdWechat'", ImageView.class);
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_googleplus, "field 'mThirdGoogleplus' and method 'onClick'");
    target.mThirdGoogleplus = Utils.castView(view, R.id.login_activity_third_party_login_googleplus, "field 'mThirdGoogleplus'", ImageView.class);
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_facebook, "field 'mThirdFacebook' and method 'onClick'");
    target.mThirdFacebook = Utils.castView(view, R.id.login_activity_third_party_login_facebook, "field 'mThirdFacebook'", ImageView.class);
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views only get fields; no listener is attached to them.
    target.imageview_1 = Utils.findRequiredViewAsType(source, R.id.login_activity_imageview_1, "field 'imageview_1'", ImageView.class);
    target.imageview_2 = Utils.findRequiredViewAsType(source, R.id.login_activity_imageview_2, "field 'imageview_2'", ImageView.class);
    target.icon_imageview = Utils.findRequiredViewAsType(source, R.id.login_activity_icon_imageview, "field 'icon_imageview'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.login_activity_third_party_login_1, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_twitch, "field 'mThirdTwitch' and method 'onClick'");
    target.mThirdTwitch = Utils.castView(view, R.id.login_activity_third_party_login_twitch, "field 'mThirdTwitch'", ImageView.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets a forwarding listener like the others; what its id does is decided in
    // onClick.
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_qq, "field 'mThirdqq' and method 'onClick'");
    target.mThirdqq = Utils.castView(view, R.id.login_activity_third_party_login_qq, "field 'mThirdqq'", ImageView.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_activity_third_party_login_xinlan, "field 'mThirdXinlan' and method 'onClick'");
    target.mThirdXinlan = Utils.castView(view, R.id.login_activity_third_party_login_xinlan, "field 'mThirdXinlan'", ImageView.class);
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees the binding as gone.
    this.target = null;

    // After this the target holds no view references, and any use of these fields gets null.
    target.mUsername = null;
    target.mPassword = null;
    target.mWantRegister = null;
    target.mForgetPassword = null;
    target.mLoginBtn = null;
    target.mThirdWechat = null;
    target.mThirdGoogleplus = null;
    target.mThirdFacebook = null;
    target.imageview_1 = null;
    target.imageview_2 = null;
    target.icon_imageview = null;
    target.linearLayout = null;
    target.mThirdTwitch = null;
    target.mThirdqq = null;
    target.mThirdXinlan = null;

    // Each stored view loses its listener, which also drops that listener's reference to the
    // target, and the field is then cleared.
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
  }
}
