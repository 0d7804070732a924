/*
 * Connects a WifiScaleBindExplainAPActivity to views in its layout. The constructor finds the
 * clear button and three image views under a root view and stores them in the activity's fields.
 * Clicks on the button go to the activity's onClick through a debouncing listener. unbind reverses
 * this by nulling the fields and detaching the listener, and it may run only once for each
 * binding.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WifiScaleBindExplainAPActivity_ViewBinding implements Unbinder {
  private WifiScaleBindExplainAPActivity target;

  /**
   * Held here so unbind can still detach the click listener after the activity's own field has
   * been set to null.
   */
  private View mExplainClearView;

  @UiThread
  public WifiScaleBindExplainAPActivity_ViewBinding(WifiScaleBindExplainAPActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set
    // before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiScaleBindExplainAPActivity_ViewBinding(final WifiScaleBindExplainAPActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear, "field 'mExplainClear' and method 'onClick'");
    target.mExplainClear = Utils.castView(view, R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear, "field 'mExplainClear'", TextView.class);
    mExplainClearView = view;
    // The debouncing wrapper drops rapid repeat clicks before forwarding one to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageview_1 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_1, "field 'imageview_1'", ImageView.class);
    target.imageview_2 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_2, "field 'imageview_2'", ImageView.class);
    target.imageview_3 = Utils.findRequiredViewAsType(source, R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_3, "field 'imageview_3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiScaleBindExplainAPActivity target = this.target;
    // A second unbind throws here, because the first call clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExplainClear = null;
    target.imageview_1 = null;
    target.imageview_2 = null;
    target.imageview_3 = null;

    mExplainClearView.setOnClickListener(null);
    mExplainClearView = null;
  }
}
