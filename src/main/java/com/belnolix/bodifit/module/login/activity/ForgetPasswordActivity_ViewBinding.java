/*
 * Wires ForgetPasswordActivity to its layout. The constructor looks up each view by id under a
 * root view, casts it to the field's type and stores it on the activity. It also gives the two
 * clickable views debouncing listeners that forward to the activity's onClick. unbind reverses
 * this by nulling the fields and removing those listeners, and it may run only once.
 */
package com.belnolix.bodifit.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.EditTextLayout;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null value is what makes a second unbind throw.
   */
  private ForgetPasswordActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these two views.
   */
  private View identyCodeView;
  private View saveButtonView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_username, "field 'mUsername'", EditTextLayout.class);
    target.mIdentyCode = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_input_identy_code, "field 'mIdentyCode'", EditTextLayout.class);
    // findRequiredView fails when the id is missing, and its message names both the field and the
    // onClick method that depend on it.
    view = Utils.findRequiredView(source, R.id.reset_pw_activity_get_identy_code, "field 'mGetIdentyCode' and method 'onClick'");
    target.mGetIdentyCode = Utils.castView(view, R.id.reset_pw_activity_get_identy_code, "field 'mGetIdentyCode'", TextView.class);
    identyCodeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_password, "field 'mPassword'", EditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.reset_pw_activity_save_button, "field 'mSaveButton' and method 'onClick'");
    target.mSaveButton = Utils.castView(view, R.id.reset_pw_activity_save_button, "field 'mSaveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView_1 = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_imageview_1, "field 'imageView_1'", ImageView.class);
    target.imageView_2 = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_imageview_2, "field 'imageView_2'", ImageView.class);
    target.imageView_3 = Utils.findRequiredViewAsType(source, R.id.reset_pw_activity_imageview_3, "field 'imageView_3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mIdentyCode = null;
    target.mGetIdentyCode = null;
    target.mPassword = null;
    target.mSaveButton = null;
    target.imageView_1 = null;
    target.imageView_2 = null;
    target.imageView_3 = null;

    // Listeners are removed so these views no longer reach the activity through them after
    // unbinding.
    identyCodeView.setOnClickListener(null);
    identyCodeView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
