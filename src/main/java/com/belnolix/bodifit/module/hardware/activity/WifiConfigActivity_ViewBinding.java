/*
 * Wires a WifiConfigActivity to its layout. The constructor finds the complete, retry, image and
 * title-right views under a root view and stores the typed ones in the activity's fields. Clicks
 * on complete, retry and title-right go to the activity's single onClick through debouncing
 * listeners. unbind reverses this by nulling the fields and detaching each listener, and it works
 * only once per binding.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiConfigActivity_ViewBinding implements Unbinder {
  private WifiConfigActivity target;

  /**
   * Keeps the complete_txt view only so unbind can detach its listener; the next two fields do the
   * same for retry_txt and title_right_btn.
   */
  private View view2131296323;

  private View view2131296710;

  private View view2131296827;

  @UiThread
  public WifiConfigActivity_ViewBinding(WifiConfigActivity target) {
    // Uses the window's decor view as the search root, so the lookup covers the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConfigActivity_ViewBinding(final WifiConfigActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw if the view is missing or has another type; the quoted
    // text names the field in that error.
    view = Utils.findRequiredView(source, R.id.complete_txt, "field 'completeTxt' and method 'onClick'");
    target.completeTxt = Utils.castView(view, R.id.complete_txt, "field 'completeTxt'", android.widget.TextView.class);
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_txt, "field 'retryTxt' and method 'onClick'");
    target.retryTxt = Utils.castView(view, R.id.retry_txt, "field 'retryTxt'", android.widget.TextView.class);
    view2131296710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_wifi_config_imageview, "field 'imageView'", android.widget.ImageView.class);
    // title_right_btn is bound for clicks only; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.title_right_btn, "method 'onClick'");
    view2131296827 = view;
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
    WifiConfigActivity target = this.target;
    // A second call finds target already null and throws, because the fields and listeners were
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completeTxt = null;
    target.retryTxt = null;
    target.imageView = null;

    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
    view2131296827.setOnClickListener(null);
    view2131296827 = null;
  }
}
