/*
 * Binds SettingUnitActivity's unit list, next button and image view by id and routes clicks on the
 * next button to the activity's onClick. The button view is also kept in a field so unbind can
 * remove its click listener after the activity's fields are cleared. unbind may run only once; a
 * second call throws.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.list.AdaptiveListView;
import com.belnolix.bodifit.R;

public class SettingUnitActivity_ViewBinding implements Unbinder {
  private SettingUnitActivity target;

  /**
   * Held apart from target.mNextButton because unbind clears the activity's field and still needs
   * the view to detach the listener.
   */
  private View nextButtonView;

  @UiThread
  public SettingUnitActivity_ViewBinding(SettingUnitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUnitActivity_ViewBinding(final SettingUnitActivity target, View source) {
    this.target = target;

    target.mUnitItemListview = Utils.findRequiredViewAsType(source, R.id.setting_unit_activity_unit_item_listview, "field 'mUnitItemListview'", AdaptiveListView.class);
    View view;
    // Looks up the view untyped first, since the plain View receives the listener and the cast
    // copy fills the field. The message names both bindings in case the lookup fails.
    view = Utils.findRequiredView(source, R.id.setting_unit_activity_next_button, "field 'mNextButton' and method 'onClick'");
    target.mNextButton = Utils.castView(view, R.id.setting_unit_activity_next_button, "field 'mNextButton'", TextView.class);
    nextButtonView = view;
    // The debouncing listener drops clicks that follow each other too quickly, so a double tap
    // does not send two unit saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.setting_unit_activity_imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUnitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnitItemListview = null;
    target.mNextButton = null;
    target.imageView = null;

    // Removing the listener breaks the button's link to the activity through the anonymous class,
    // so clicks after unbinding reach nothing.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
