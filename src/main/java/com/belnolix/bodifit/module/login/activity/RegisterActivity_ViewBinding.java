/*
 * Binds the nine view fields of a RegisterActivity by id and clears them again. Construction looks
 * each view up under a root view, which is the decor view by default, and assigns it straight into
 * the activity's package-visible fields. unbind may be called only once, and afterwards those
 * fields are null.
 */
package com.belnolix.bodifit.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.EditTextLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    /**
     * The one-argument form searches from the activity window's decor view, so the content layout
     * must already be set.
     */
    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and type; the quoted field name only appears in
        // the error raised when it is missing.
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.register_activity_username, "field 'mUsername'", EditTextLayout.class);
        target.mIdentyCode = Utils.findRequiredViewAsType(source, R.id.register_activity_input_identy_code, "field 'mIdentyCode'", EditTextLayout.class);
        target.mGetIdentyCode = Utils.findRequiredViewAsType(source, R.id.register_activity_get_identy_code, "field 'mGetIdentyCode'", TextView.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.register_activity_password, "field 'mPassword'", EditTextLayout.class);
        target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.register_activity_register_button, "field 'mRegisterBtn'", TextView.class);
        target.mServiceArticle = Utils.findRequiredViewAsType(source, R.id.register_activity_service_article, "field 'mServiceArticle'", TextView.class);
        target.imageView_1 = Utils.findRequiredViewAsType(source, R.id.register_activity_imageview_1, "field 'imageView_1'", ImageView.class);
        target.imageView_2 = Utils.findRequiredViewAsType(source, R.id.register_activity_imageview_2, "field 'imageView_2'", ImageView.class);
        target.imageView_3 = Utils.findRequiredViewAsType(source, R.id.register_activity_imageview_3, "field 'imageView_3'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind throws IllegalStateException because the first one clears the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, RegisterActivity's handler sees no get-code button and skips late
        // countdown ticks.
        target.mUsername = null;
        target.mIdentyCode = null;
        target.mGetIdentyCode = null;
        target.mPassword = null;
        target.mRegisterBtn = null;
        target.mServiceArticle = null;
        target.imageView_1 = null;
        target.imageView_2 = null;
        target.imageView_3 = null;
    }
}
