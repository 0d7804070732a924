/*
 * Connects WifiSelectActivity's annotated fields to views in its layout and routes clicks on the
 * dropdown arrow, the password-visibility toggle and the next-step button to the activity's
 * onClick(View). The constructor looks up each view by id, casts it to the field's type and stores
 * the clickable views so unbind can detach their listeners. unbind clears every field and
 * listener, and may run only once per binding.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

/**
 * Holds its target only until unbind, after which the binding is unusable.
 */
public class WifiSelectActivity_ViewBinding implements Unbinder {
  private WifiSelectActivity target;

  private View viewImageView2;

  private View viewHidePassword;

  private View viewNextStep;

  @UiThread
  public WifiSelectActivity_ViewBinding(WifiSelectActivity target) {
    // Uses the window's decor view as the root, so all ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiSelectActivity_ViewBinding(final WifiSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has the wrong type.
    target.imageView_1 = Utils.findRequiredViewAsType(source, R.id.wifi_select_activity_imageview_1, "field 'imageView_1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.wifi_select_activity_imageview_2, "field 'imageView_2' and method 'onClick'");
    target.imageView_2 = Utils.castView(view, R.id.wifi_select_activity_imageview_2, "field 'imageView_2'", ImageView.class);
    viewImageView2 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.wifi_select_activity_textview, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_select_activity_hide_password, "field 'hide_password' and method 'onClick'");
    target.hide_password = Utils.castView(view, R.id.wifi_select_activity_hide_password, "field 'hide_password'", TextView.class);
    viewHidePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tip_textview = Utils.findRequiredViewAsType(source, R.id.wifi_select_activity_tip, "field 'tip_textview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_select_activity_next_step, "field 'next_step' and method 'onClick'");
    target.next_step = Utils.castView(view, R.id.wifi_select_activity_next_step, "field 'next_step'", TextView.class);
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.wifi_select_activity_password, "field 'editText'", EditText.class);
    target.ssid_linearlayout = Utils.findRequiredViewAsType(source, R.id.wifi_select_activity_ssid_linearlayout, "field 'ssid_linearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSelectActivity target = this.target;
    // A second unbind call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_1 = null;
    target.imageView_2 = null;
    target.textView = null;
    target.hide_password = null;
    target.tip_textview = null;
    target.next_step = null;
    target.editText = null;
    target.ssid_linearlayout = null;

    // Removing the listeners means the views no longer hold the activity through these anonymous
    // classes.
    viewImageView2.setOnClickListener(null);
    viewImageView2 = null;
    viewHidePassword.setOnClickListener(null);
    viewHidePassword = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
  }
}
