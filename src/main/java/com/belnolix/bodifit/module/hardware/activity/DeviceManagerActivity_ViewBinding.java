/*
 * Binds DeviceManagerActivity's rows, separators, ID labels, icons and bind button to its fields.
 * Clicks on the two rows and the button are routed to the activity's onClick. The constructor
 * looks up each required view by id under the source root and fails fast if one is missing or has
 * the wrong type. unbind nulls every field, detaches the three click listeners and may run only
 * once.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class DeviceManagerActivity_ViewBinding implements Unbinder {
  private DeviceManagerActivity target;

  /**
   * Each of these three fields holds one clickable view, so unbind can remove its listener after
   * the target's fields are cleared.
   */
  private View view7f090077;

  private View view7f090076;

  private View view7f090075;

  @UiThread
  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // The Wi-Fi row is both stored in a field and given a click handler, so the lookup message
    // names both.
    view = Utils.findRequiredView(source, R.id.hardware_device_manager_wifi_layout, "field 'mWifiLayout' and method 'onClick'");
    target.mWifiLayout = Utils.castView(view, R.id.hardware_device_manager_wifi_layout, "field 'mWifiLayout'", LinearLayout.class);
    view7f090077 = view;
    // ButterKnife's debouncing listener ignores further clicks within the same frame, so one tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hardware_device_manager_ble_layout, "field 'mBleLayout' and method 'onClick'");
    target.mBleLayout = Utils.castView(view, R.id.hardware_device_manager_ble_layout, "field 'mBleLayout'", LinearLayout.class);
    view7f090076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bind button is bound the same way as the rows, and its clicks also reach onClick, which
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.hardware_device_manager_bind_device_button, "field 'mBindDeviceBtn' and method 'onClick'");
    target.mBindDeviceBtn = Utils.castView(view, R.id.hardware_device_manager_bind_device_button, "field 'mBindDeviceBtn'", FrameLayout.class);
    view7f090075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The separators are used only for visibility, so they are kept as plain View without a cast.
    target.mWifiLine = Utils.findRequiredView(source, R.id.hardware_device_manager_wifi_line, "field 'mWifiLine'");
    target.mBleLine = Utils.findRequiredView(source, R.id.hardware_device_manager_ble_line, "field 'mBleLine'");
    // The ID labels and the four icons need their concrete types, so the lookup also checks the
    // class.
    target.deviceIdWifi = Utils.findRequiredViewAsType(source, R.id.device_id_wifi, "field 'deviceIdWifi'", TextView.class);
    target.deviceIdBle = Utils.findRequiredViewAsType(source, R.id.device_id_ble, "field 'deviceIdBle'", TextView.class);
    target.imageview_1 = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_imageview_1, "field 'imageview_1'", ImageView.class);
    target.imageview_2 = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_imageview_2, "field 'imageview_2'", ImageView.class);
    target.imageview_3 = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_imageview_3, "field 'imageview_3'", ImageView.class);
    target.imageview_4 = Utils.findRequiredViewAsType(source, R.id.hardware_ble_device_manager_imageview_4, "field 'imageview_4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagerActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiLayout = null;
    target.mBleLayout = null;
    target.mBindDeviceBtn = null;
    target.mWifiLine = null;
    target.mBleLine = null;
    target.deviceIdWifi = null;
    target.deviceIdBle = null;
    target.imageview_1 = null;
    target.imageview_2 = null;
    target.imageview_3 = null;
    target.imageview_4 = null;

    // Removing each listener drops the view's reference back to the activity.
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f090075.setOnClickListener(null);
    view7f090075 = null;
  }
}
