/*
 * Connects a WifiScaleScanBarcodeActivity to its layout. The constructor finds the input-code and
 * lamp buttons, the camera preview surface, the scan line image, and the scan image and capture
 * container layouts under a root view, and assigns them to the activity's fields. Clicks on the
 * two buttons go to the activity's onClick through debouncing listeners. unbind nulls each field,
 * removes both listeners, and throws if it is called again.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiScaleScanBarcodeActivity_ViewBinding implements Unbinder {
  private WifiScaleScanBarcodeActivity target;

  /**
   * The two button views are kept so unbind can remove their listeners after the activity fields
   * are cleared.
   */
  private View mInputCodeView;

  private View mLampView;

  @UiThread
  public WifiScaleScanBarcodeActivity_ViewBinding(WifiScaleScanBarcodeActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiScaleScanBarcodeActivity_ViewBinding(final WifiScaleScanBarcodeActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, and the string names the field
    // that failed.
    view = Utils.findRequiredView(source, R.id.wifi_scan_barcode_input_code, "field 'mInputCode' and method 'onClick'");
    target.mInputCode = Utils.castView(view, R.id.wifi_scan_barcode_input_code, "field 'mInputCode'", TextView.class);
    mInputCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCapturePreview = Utils.findRequiredViewAsType(source, R.id.wifi_scan_barcode_capture_preview, "field 'mCapturePreview'", SurfaceView.class);
    target.mScanLine = Utils.findRequiredViewAsType(source, R.id.wifi_scan_barcode_capture_scan_line, "field 'mScanLine'", ImageView.class);
    target.mScanImage = Utils.findRequiredViewAsType(source, R.id.wifi_scan_barcode_scan_image, "field 'mScanImage'", RelativeLayout.class);
    target.mCaptureContainer = Utils.findRequiredViewAsType(source, R.id.wifi_scan_barcode_capture_container, "field 'mCaptureContainer'", RelativeLayout.class);
    // The lamp button shares the same onClick as the input-code button, and the activity tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.wifi_scan_barcode_lamp, "field 'mLamp' and method 'onClick'");
    target.mLamp = Utils.castView(view, R.id.wifi_scan_barcode_lamp, "field 'mLamp'", TextView.class);
    mLampView = view;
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
    WifiScaleScanBarcodeActivity target = this.target;
    // Since target is nulled on the first call, a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputCode = null;
    target.mCapturePreview = null;
    target.mScanLine = null;
    target.mScanImage = null;
    target.mCaptureContainer = null;
    target.mLamp = null;

    // Both stored views must still be non-null here, so unbind relies on the constructor having
    // finished.
    mInputCodeView.setOnClickListener(null);
    mInputCodeView = null;
    mLampView.setOnClickListener(null);
    mLampView = null;
  }
}
