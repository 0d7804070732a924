/*
 * Attaches ServiceArticleActivity's five view fields by id from a root view and nulls them again
 * on unbind; no listeners are set here, because the activity wires its own in initEnvent.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class ServiceArticleActivity_ViewBinding implements Unbinder {
  private ServiceArticleActivity target;

  @UiThread
  public ServiceArticleActivity_ViewBinding(ServiceArticleActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceArticleActivity_ViewBinding(ServiceArticleActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when its id is missing or the view
    // has a different type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.service_article_webview, "field 'webView'", WebView.class);
    target.webLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLayout'", RelativeLayout.class);
    target.layout_clear = Utils.findRequiredViewAsType(source, R.id.service_article_layout_clear, "field 'layout_clear'", TextView.class);
    target.terms_text = Utils.findRequiredViewAsType(source, R.id.service_article_terms_text, "field 'terms_text'", TextView.class);
    target.agreeSw = Utils.findRequiredViewAsType(source, R.id.agree_sw, "field 'agreeSw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceArticleActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.webLayout = null;
    target.layout_clear = null;
    target.terms_text = null;
    target.agreeSw = null;
  }
}
