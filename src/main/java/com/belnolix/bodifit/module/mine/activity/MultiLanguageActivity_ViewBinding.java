/*
 * Attaches MultiLanguageActivity's list view by id from a root view and clears it again on unbind;
 * no click listeners are set here.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class MultiLanguageActivity_ViewBinding implements Unbinder {
  private MultiLanguageActivity target;

  @UiThread
  public MultiLanguageActivity_ViewBinding(MultiLanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiLanguageActivity_ViewBinding(MultiLanguageActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when the id is missing or the view is not a
    // ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.multi_language_activity_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiLanguageActivity target = this.target;
    // target is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
