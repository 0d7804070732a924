/*
 * Connects a WifiScaleBindExplainActivity to its layout. It finds the clear button, a text view
 * and two image views under a root view and assigns them to the activity's fields. Clicks on the
 * button are sent to the activity's onClick through a debouncing listener. unbind nulls those
 * fields and removes the listener, and it can succeed only once.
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

public class WifiScaleBindExplainActivity_ViewBinding implements Unbinder {
  private WifiScaleBindExplainActivity target;

  private View mExplainClearView;

  @UiThread
  public WifiScaleBindExplainActivity_ViewBinding(WifiScaleBindExplainActivity target) {
    // Searches from the window's decor view, so the activity's layout must be in place first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiScaleBindExplainActivity_ViewBinding(final WifiScaleBindExplainActivity target,
      View source) {
    this.target = target;

    View view;
    // The id must exist under source, or this throws with a message naming mExplainClear and
    // onClick.
    view = Utils.findRequiredView(source, R.id.wifi_bind_explain_clear, "field 'mExplainClear' and method 'onClick'");
    target.mExplainClear = Utils.castView(view, R.id.wifi_bind_explain_clear, "field 'mExplainClear'", TextView.class);
    mExplainClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textview = Utils.findRequiredViewAsType(source, R.id.wifi_bind_explain_textview, "field 'textview'", TextView.class);
    target.imageView_1 = Utils.findRequiredViewAsType(source, R.id.wifi_bind_explain_imageview_1, "field 'imageView_1'", ImageView.class);
    target.imageView_2 = Utils.findRequiredViewAsType(source, R.id.wifi_bind_explain_imageview_2, "field 'imageView_2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiScaleBindExplainActivity target = this.target;
    // This guards against a double unbind: target is nulled on the first call, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExplainClear = null;
    target.textview = null;
    target.imageView_1 = null;
    target.imageView_2 = null;

    // The listener is removed through the kept view because the activity's field was already
    // cleared above.
    mExplainClearView.setOnClickListener(null);
    mExplainClearView = null;
  }
}
