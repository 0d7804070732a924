/*
 * Binds WeightRemindActivity's list view: the constructor finds it by id under the given root
 * view, by default the window's decor view, and assigns it to mRemindList. unbind clears the field
 * and the stored target, so a second unbind call throws IllegalStateException.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class WeightRemindActivity_ViewBinding implements Unbinder {
  private WeightRemindActivity target;

  @UiThread
  public WeightRemindActivity_ViewBinding(WeightRemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightRemindActivity_ViewBinding(WeightRemindActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a ListView.
    target.mRemindList = Utils.findRequiredViewAsType(source, R.id.mine_weight_remind_listview, "field 'mRemindList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightRemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemindList = null;
  }
}
