/*
 * Binds SelectWifiDeviceActivity's image, tip text and next-step button from its layout, and
 * routes taps on the button to the activity's onClick. The button view is kept so that unbind can
 * remove its listener. Unbind also clears the three fields and throws if it is called a second
 * time.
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

/**
 * 此代码由Butterknife 插件自动生成
 * 链接wifi设备
 */
public class SelectWifiDeviceActivity_ViewBinding implements Unbinder {
    private SelectWifiDeviceActivity target;

    private View view2131296744;

    @UiThread
    public SelectWifiDeviceActivity_ViewBinding(SelectWifiDeviceActivity target) {
        // Uses the window's decor view as the search root, so it must run after the activity's
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectWifiDeviceActivity_ViewBinding(final SelectWifiDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.select_wifi_device_activity_imageview, "field 'imageView'", ImageView.class);
        // The next-step view is both a field and the click source, so one lookup feeds both the
        // cast and the listener; a missing id fails at once with a message naming both.
        view = Utils.findRequiredView(source, R.id.select_wifi_device_activity_next_step, "field 'next_step' and method 'onClick'");
        target.next_step = Utils.castView(view, R.id.select_wifi_device_activity_next_step, "field 'next_step'", TextView.class);
        view2131296744 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

       target.tip_textview = Utils.findRequiredViewAsType(source, R.id.select_wifi_device_activity_tip, "field 'tip_textview'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SelectWifiDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.next_step = null;
        target.tip_textview = null;

        view2131296744.setOnClickListener(null);
        view2131296744 = null;

    }
}
