/*
 * Attaches FacebackActivity's six view fields by id and routes clicks from the submit button and
 * the three category views to its onClick. The constructor looks up each view under the source
 * root, casts it to the field's type, and keeps the four clickable views in fields so that unbind
 * can detach their listeners later. unbind nulls the target's fields and those listeners in one
 * pass, and it may run only once.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class FacebackActivity_ViewBinding implements Unbinder {
  private FacebackActivity target;

  private View view2131296558;

  private View view2131296555;

  private View view2131296556;

  private View view2131296554;

  @UiThread
  public FacebackActivity_ViewBinding(FacebackActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FacebackActivity_ViewBinding(final FacebackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different type. The quoted description only feeds that error message.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.mine_faceback_content, "field 'mContent'", EditText.class);
    target.mNumbers = Utils.findRequiredViewAsType(source, R.id.mine_faceback_text_numbers, "field 'mNumbers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_faceback_submit_button, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.mine_faceback_submit_button, "field 'mSubmitBtn'", TextView.class);
    // The raw view is kept so that unbind can remove this listener.
    view2131296558 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main loop
    // has handled the current one, so a fast double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_faceback_activity_layout_interface_vision, "field 'interface_vision' and method 'onClick'");
    target.interface_vision = Utils.castView(view, R.id.mine_faceback_activity_layout_interface_vision, "field 'interface_vision'", TextView.class);
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_faceback_activity_layout_other, "field 'other_text' and method 'onClick'");
    target.other_text = Utils.castView(view, R.id.mine_faceback_activity_layout_other, "field 'other_text'", TextView.class);
    view2131296556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_faceback_activity_layout_features, "field 'features_text' and method 'onClick'");
    target.features_text = Utils.castView(view, R.id.mine_faceback_activity_layout_features, "field 'features_text'", TextView.class);
    view2131296554 = view;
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
    FacebackActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mNumbers = null;
    target.mSubmitBtn = null;
    target.interface_vision = null;
    target.other_text = null;
    target.features_text = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer hold on to the activity.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
  }
}
