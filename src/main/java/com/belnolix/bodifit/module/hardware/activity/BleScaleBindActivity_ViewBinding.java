package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

/**
 * Binds BleScaleBindActivity's scan animation image, device list and header image to its fields.
 * The lookups fail fast if a view is missing or has the wrong type. No click listeners are
 * attached, so unbind only clears the fields.
 */
public class BleScaleBindActivity_ViewBinding implements Unbinder {
  private BleScaleBindActivity target;

  @UiThread
  public BleScaleBindActivity_ViewBinding(BleScaleBindActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScaleBindActivity_ViewBinding(BleScaleBindActivity target, View source) {
    this.target = target;

    target.mScanAnim = Utils.findRequiredViewAsType(source, R.id.hardware_ble_bind_scan_anim, "field 'mScanAnim'", ImageView.class);
    target.mBleDevices = Utils.findRequiredViewAsType(source, R.id.hardware_ble_bind_scan_device_list, "field 'mBleDevices'", ListView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.hardware_ble_bind_imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScaleBindActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScanAnim = null;
    target.mBleDevices = null;
    target.imageview = null;
  }
}
