/*
 * Binds WifiConnectionActivtiy's scan-animation ImageView from a root view, which defaults to the
 * window's decor view, and sets up no click listeners. unbind clears the target and that field.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiConnectionActivtiy_ViewBinding implements Unbinder {
  private WifiConnectionActivtiy target;

  @UiThread
  public WifiConnectionActivtiy_ViewBinding(WifiConnectionActivtiy target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConnectionActivtiy_ViewBinding(WifiConnectionActivtiy target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.wifi_connection_activtiy_scan_anim, "field 'imageView'", android.widget.ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConnectionActivtiy target = this.target;
    // Throws on a repeat call, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
