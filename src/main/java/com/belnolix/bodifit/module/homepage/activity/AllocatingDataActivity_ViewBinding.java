/*
 * Binds AllocatingDataActivity's list view from a source view, which the one-argument constructor
 * takes to be the window's decor view. unbind clears the field and throws if it is called a second
 * time.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class AllocatingDataActivity_ViewBinding implements Unbinder {
  private AllocatingDataActivity target;

  @UiThread
  public AllocatingDataActivity_ViewBinding(AllocatingDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllocatingDataActivity_ViewBinding(AllocatingDataActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from the source view or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.allocating_data_activity_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllocatingDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.listView = null;
  }
}
