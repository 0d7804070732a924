/*
 * Connects SelectDeviceTypeActivity to its layout. The constructor looks up the Bluetooth layout
 * and the three images into the activity's fields. It also sends clicks on the Bluetooth layout
 * and on both Wi-Fi layouts to the activity's onClick. The clicked views are kept so that unbind
 * can detach their listeners and clear every field, after which this binding cannot be used again.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

/**
 * 此代码由Butterknife 插件自动生成
 * 选择设备类型
 */
public class SelectDeviceTypeActivity_ViewBinding implements Unbinder {
    private SelectDeviceTypeActivity target;

    private View view2131296397;
    private View view2131296401;
    private View view2131296402;

    @UiThread
    public SelectDeviceTypeActivity_ViewBinding(SelectDeviceTypeActivity target) {
        // With no source given, lookups run against the activity window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectDeviceTypeActivity_ViewBinding(final SelectDeviceTypeActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws an IllegalStateException whose message names the field and the
        // method if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.hardware_select_device_type_ble_layout, "field 'mTypeBleLayout' and method 'onClick'");
        target.mTypeBleLayout = Utils.castView(view, R.id.hardware_select_device_type_ble_layout, "field 'mTypeBleLayout'", LinearLayout.class);
        view2131296397 = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // posted, so a fast double tap opens only one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.imageview_1 = Utils.findRequiredViewAsType(source, R.id.hardware_select_device_type_imageview_1, "field 'imageview_1'", ImageView.class);
        target.imageview_2 = Utils.findRequiredViewAsType(source, R.id.hardware_select_device_type_imageview_2, "field 'imageview_2'", ImageView.class);
        target.imageview_3 = Utils.findRequiredViewAsType(source, R.id.hardware_select_device_type_imageview_3, "field 'imageview_3'", ImageView.class);


        // The two Wi-Fi layouts get click handling only; no activity field holds them.
        view = Utils.findRequiredView(source, R.id.hardware_select_device_type_wifi_layout_1, "method 'onClick'");
        view2131296401 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.hardware_select_device_type_wifi_layout_2, "method 'onClick'");
        view2131296402 = view;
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
        SelectDeviceTypeActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTypeBleLayout = null;
        target.imageview_1 = null;
        target.imageview_2 = null;
        target.imageview_3 = null;

        view2131296397.setOnClickListener(null);
        view2131296397 = null;

        view2131296401.setOnClickListener(null);
        view2131296401 = null;

        view2131296402.setOnClickListener(null);
        view2131296402 = null;

    }
}
