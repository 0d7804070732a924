/*
 * Connects a WifiConnectionStatusActivity to its layout. The constructor finds six required views
 * under a root view and stores each in the activity's matching field. It attaches debouncing click
 * listeners to the three buttons (layout_clear, retry_btn, cancel_btn), each of which calls the
 * activity's onClick. The three button views are kept so that unbind, after nulling all six
 * fields, can detach their listeners. unbind works once per binding and throws on a repeat call.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiConnectionStatusActivity_ViewBinding implements Unbinder {
  private WifiConnectionStatusActivity target;

  /**
   * Holds the layout_clear view so unbind can remove its listener; the next two fields do the same
   * for retry and cancel.
   */
  private View view2131296870;

  private View view2131296872;

  private View view2131296868;

  @UiThread
  public WifiConnectionStatusActivity_ViewBinding(WifiConnectionStatusActivity target) {
    // The decor view as the root lets the lookup reach every view in the activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConnectionStatusActivity_ViewBinding(final WifiConnectionStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.wifi_connection_status_activity_imageview, "field 'imageView'", android.widget.ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.wifi_connection_status_activity_linearlayout, "field 'linearLayout'", android.widget.LinearLayout.class);
    // findRequiredView and castView throw if the view is missing or has another type; the quoted
    // text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.wifi_connection_status_activity_layout_clear, "field 'layout_clear' and method 'onClick'");
    target.layout_clear = Utils.castView(view, R.id.wifi_connection_status_activity_layout_clear, "field 'layout_clear'", android.widget.TextView.class);
    view2131296870 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.wifi_connection_status_activity_textview, "field 'textView'", android.widget.TextView.class);
    view = Utils.findRequiredView(source, R.id.wifi_connection_status_activity_retry, "field 'retry_btn' and method 'onClick'");
    target.retry_btn = Utils.castView(view, R.id.wifi_connection_status_activity_retry, "field 'retry_btn'", android.widget.TextView.class);
    view2131296872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_connection_status_activity_common_cancel, "field 'cancel_btn' and method 'onClick'");
    target.cancel_btn = Utils.castView(view, R.id.wifi_connection_status_activity_common_cancel, "field 'cancel_btn'", android.widget.TextView.class);
    view2131296868 = view;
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
    WifiConnectionStatusActivity target = this.target;
    // A second call finds target already null and throws, because the fields and listeners were
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.linearLayout = null;
    target.layout_clear = null;
    target.textView = null;
    target.retry_btn = null;
    target.cancel_btn = null;

    // Removing each listener stops the views from holding anonymous listeners that refer back to
    // the activity.
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
  }
}
