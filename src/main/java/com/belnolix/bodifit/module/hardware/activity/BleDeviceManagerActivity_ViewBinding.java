/*
 * Binds BleDeviceManagerActivity's image, name label and unbind button to its fields, and routes
 * the button's clicks to the activity's onClick. The constructor fails fast if a required view is
 * missing or has the wrong type. unbind clears the fields and the click listener and may be called
 * only once.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class BleDeviceManagerActivity_ViewBinding implements Unbinder {
  private BleDeviceManagerActivity target;

  /**
   * Holds the unbind button so unbind can detach its listener after the target's fields are
   * nulled.
   */
  private View view7f090072;

  @UiThread
  public BleDeviceManagerActivity_ViewBinding(BleDeviceManagerActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleDeviceManagerActivity_ViewBinding(final BleDeviceManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_device_name, "field 'mDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hardware_ble_device_manager_unbind_button, "field 'mUnbindButton' and method 'onClick'");
    target.mUnbindButton = Utils.castView(view, R.id.hardware_ble_device_manager_unbind_button, "field 'mUnbindButton'", FrameLayout.class);
    view7f090072 = view;
    // ButterKnife's debouncing listener ignores further clicks posted within the same frame, so a
    // double tap sends one unbind request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleDeviceManagerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceName = null;
    target.mUnbindButton = null;
    target.imageView = null;

    // Dropping the listener breaks the reference from the view back to the activity.
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
  }
}
