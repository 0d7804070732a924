/*
 * Wires a PersonSettingViewHolder to its item layout: the constructor finds the text, edit field,
 * check icon and bottom line in the given root and stores each in the holder, and unbind() clears
 * all four fields again.
 */
package com.belnolix.bodifit.module.login.adpter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class PersonSettingAdapter$PersonSettingViewHolder_ViewBinding implements Unbinder {
  private PersonSettingAdapter.PersonSettingViewHolder target;

  @UiThread
  public PersonSettingAdapter$PersonSettingViewHolder_ViewBinding(
      PersonSettingAdapter.PersonSettingViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view has another type, so a
    // wrong layout fails at bind time rather than at first use.
    target.personSettingItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.person_setting_item_layout_content, "field 'personSettingItemLayoutContent'", TextView.class);
    target.personSettingItemLayoutEdittext = Utils.findRequiredViewAsType(source, R.id.person_setting_item_layout_edittext, "field 'personSettingItemLayoutEdittext'", EditText.class);
    target.personSettingItemLayoutImageview = Utils.findRequiredViewAsType(source, R.id.person_setting_item_layout_imageview, "field 'personSettingItemLayoutImageview'", ImageView.class);
    // The bottom line is kept as a plain View, so no type check applies to it.
    target.personSettingItemLayoutBottomLine = Utils.findRequiredView(source, R.id.person_setting_item_layout_bottom_line, "field 'personSettingItemLayoutBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonSettingAdapter.PersonSettingViewHolder target = this.target;
    // Because target is cleared just below, only the first unbind() succeeds and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personSettingItemLayoutContent = null;
    target.personSettingItemLayoutEdittext = null;
    target.personSettingItemLayoutImageview = null;
    target.personSettingItemLayoutBottomLine = null;
  }
}
