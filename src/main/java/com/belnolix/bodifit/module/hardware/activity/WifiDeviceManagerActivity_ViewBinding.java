/*
 * Wires WifiDeviceManagerActivity's annotated view fields to views found by id and routes three
 * clickable views to its onClick. The constructor looks up every view under the given root, and
 * Utils fails when a required id is missing or has the wrong type. The three clickable views are
 * kept so that unbind can detach their listeners later. unbind clears the activity's fields and
 * listeners and may run only once.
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

public class WifiDeviceManagerActivity_ViewBinding implements Unbinder {
  private WifiDeviceManagerActivity target;

  private View mBindView;
  private View mUnbindView;
  private View mBindApView;

  @UiThread
  public WifiDeviceManagerActivity_ViewBinding(WifiDeviceManagerActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiDeviceManagerActivity_ViewBinding(final WifiDeviceManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_device_name, "field 'mDeviceName'", TextView.class);
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_wifi_name, "field 'mWifiName'", TextView.class);
    // The bind layout is both the mBindDevice field and a click source, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.hardware_wifi_device_manager_bind, "field 'mBindDevice' and method 'onClick'");
    target.mBindDevice = Utils.castView(view, R.id.hardware_wifi_device_manager_bind, "field 'mBindDevice'", LinearLayout.class);
    mBindView = view;
    // The debouncing listener filters out rapid repeat taps before they reach the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The unbind button is handled the same way: it is stored in a field, given a click listener,
    // and kept in mUnbindView.
    view = Utils.findRequiredView(source, R.id.hardware_wifi_device_manager_unbind_button, "field 'mUnbindBtn' and method 'onClick'");
    target.mUnbindBtn = Utils.castView(view, R.id.hardware_wifi_device_manager_unbind_button, "field 'mUnbindBtn'", FrameLayout.class);
    mUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView_1 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_imageview_1, "field 'imageView_1'", ImageView.class);
    target.imageView_2 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_imageview_2, "field 'imageView_2'", ImageView.class);
    target.imageView_3 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_imageview_3, "field 'imageView_3'", ImageView.class);
    target.mWifiName_ap = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_wifi_name_ap, "field 'mWifiName_ap'", TextView.class);
    target.imageView_ap = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_imageview_ap, "field 'imageView_ap'", ImageView.class);
    target.imageView_ap2 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_device_manager_imageview_ap_2, "field 'imageView_ap2'", ImageView.class);
    // The AP bind view has no matching field in the activity. It is kept here only so that its
    // listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.hardware_wifi_device_manager_bind_ap, "method 'onClick'");
    mBindApView = view;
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
    WifiDeviceManagerActivity target = this.target;
    // A second call throws rather than doing nothing, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceName = null;
    target.mWifiName = null;
    target.mBindDevice = null;
    target.mUnbindBtn = null;
    target.imageView_1 = null;
    target.imageView_2 = null;
    target.imageView_3 = null;
    target.mWifiName_ap = null;
    target.imageView_ap = null;
    target.imageView_ap2 = null;

    // Listeners are removed so that the views no longer hold the activity through their click
    // callbacks after unbinding.
    mBindView.setOnClickListener(null);
    mBindView = null;
    mUnbindView.setOnClickListener(null);
    mUnbindView = null;
    mBindApView.setOnClickListener(null);
    mBindApView = null;
  }
}
