/*
 * Wires a ModifyViewHolder to its item layout: the constructor looks up the content TextView and
 * the divider line in the given root and stores them in the holder, and unbind() later sets both
 * fields back to null.
 */
package com.belnolix.bodifit.module.login.adpter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class PersonSettingAdapter$ModifyViewHolder_ViewBinding implements Unbinder {
  private PersonSettingAdapter.ModifyViewHolder target;

  @UiThread
  public PersonSettingAdapter$ModifyViewHolder_ViewBinding(PersonSettingAdapter.ModifyViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent from source or the view is not a TextView.
    target.personinfoModifyItemLayoutContent = Utils.findRequiredViewAsType(source, R.id.personinfo_modify_item_layout_content, "field 'personinfoModifyItemLayoutContent'", TextView.class);
    target.personinfoModifyItemLine = Utils.findRequiredView(source, R.id.personinfo_modify_item_line, "field 'personinfoModifyItemLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonSettingAdapter.ModifyViewHolder target = this.target;
    // target is nulled just below, so a second unbind() call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personinfoModifyItemLayoutContent = null;
    target.personinfoModifyItemLine = null;
  }
}
