/*
 * Connects WifiScaleBindDeviceActivity's five view fields to views found by id under the given
 * root, and routes clicks on the save view to its onClick. Only the save view gets a listener, so
 * it alone is kept for unbind. unbind nulls the fields, removes that listener and throws if it is
 * called a second time.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiScaleBindDeviceActivity_ViewBinding implements Unbinder {
  private WifiScaleBindDeviceActivity target;

  private View mWifiInfoSaveView;

  @UiThread
  public WifiScaleBindDeviceActivity_ViewBinding(WifiScaleBindDeviceActivity target) {
    // Looks the views up under the window's decor view, so the activity's content must be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiScaleBindDeviceActivity_ViewBinding(final WifiScaleBindDeviceActivity target,
      View source) {
    this.target = target;

    View view;
    target.mWifiSsid = Utils.findRequiredViewAsType(source, R.id.wifi_bind_wifi_ssid, "field 'mWifiSsid'", TextView.class);
    target.mWifiPassword = Utils.findRequiredViewAsType(source, R.id.wifi_bind_wifi_password, "field 'mWifiPassword'", EditText.class);
    // The save view is both a field and a click source, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.wifi_bind_wifi_info_save, "field 'mWifiInfoSave' and method 'onClick'");
    target.mWifiInfoSave = Utils.castView(view, R.id.wifi_bind_wifi_info_save, "field 'mWifiInfoSave'", TextView.class);
    mWifiInfoSaveView = view;
    // Debounced so that quick repeated taps do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mScanAnim = Utils.findRequiredViewAsType(source, R.id.wifi_bind_wifi_scan_anim, "field 'mScanAnim'", ImageView.class);
    target.mScaleAnimLayout = Utils.findRequiredViewAsType(source, R.id.wifi_bind_wifi_scale_anim_layout, "field 'mScaleAnimLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiScaleBindDeviceActivity target = this.target;
    // Nulling target on the first call makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiSsid = null;
    target.mWifiPassword = null;
    target.mWifiInfoSave = null;
    target.mScanAnim = null;
    target.mScaleAnimLayout = null;

    mWifiInfoSaveView.setOnClickListener(null);
    mWifiInfoSaveView = null;
  }
}
