/*
 * Offers the first step of pairing a scale. Tapping the Bluetooth entry opens the Bluetooth bind
 * page and passes on the caller's source value. Each of the two Wi-Fi entries opens the
 * explanation page for its own pairing method. The source value is read from the launch extras
 * before setup, and it also decides whether the skip button can be seen. A receiver is registered
 * on first show and removed on destroy, and it closes the page when an "activity_finish" broadcast
 * arrives; every resume reapplies the skinned icon to the three images.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;

public class SelectDeviceTypeActivity extends BaseActivity {

    @BindView(R.id.hardware_select_device_type_ble_layout)
    LinearLayout mTypeBleLayout;
    @BindView(R.id.hardware_select_device_type_imageview_1)
    ImageView imageview_1;
    @BindView(R.id.hardware_select_device_type_imageview_2)
    ImageView imageview_2;
    @BindView(R.id.hardware_select_device_type_imageview_3)
    ImageView imageview_3;

    /**
     * Defaults to 1 when the launch extras lack "info_from_type"; a value of 2 hides the skip
     * button, and any value is passed on to the Bluetooth bind page.
     */
    private int mSourceFrom = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that, if the base class calls initView
        // during creation, mSourceFrom already holds the caller's value there.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("info_from_type"))
                mSourceFrom = bundle.getInt("info_from_type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initialize(int titleId, Boolean isBack, int layoutId, int titleType) {
        super.initialize(R.string.hardware_select_device, isBack, R.layout.hardware_select_device_activity_layout, titleType);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightTextBtn.setText(getString(R.string.hardware_jump));

        // Source 2 keeps the skip button in the layout but makes it invisible, so it can be
        // neither seen nor tapped.
        if (mSourceFrom == 2) {
            rightTextBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEnvent() {

    }

    @OnClick({R.id.hardware_select_device_type_ble_layout,          //蓝牙设备
            R.id.hardware_select_device_type_wifi_layout_1,         //wifi,路由配对方式
            R.id.hardware_select_device_type_wifi_layout_2})        //wifi,AP配对方式
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hardware_select_device_type_ble_layout:
                // Only the Bluetooth route forwards the source value; the two Wi-Fi routes start
                // their pages without extras.
                Bundle bundle = new Bundle();
                bundle.putInt("info_from_type", mSourceFrom);
                forward(BleScaleBindActivity.class, bundle);
                break;
            case R.id.title_right_btn:
                forward(New_HomeActivity.class);
                break;
            case R.id.hardware_select_device_type_wifi_layout_1:
                forward(WifiScaleBindExplainActivity.class);
                break;
            case R.id.hardware_select_device_type_wifi_layout_2:
                forward(WifiScaleBindExplainAPActivity.class);
                break;
        }
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void onFirstShow() {
        // The receiver is registered here rather than in onCreate, so it listens only once the
        // page has been shown.
        registerBoradcastReceiver();
        super.onFirstShow();

    }

    @Override
    protected void onDestroy() {
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("activity_finish")) {
                finish();
            }
        }
    };

    protected void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("activity_finish");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, for example when the page is destroyed before onFirstShow ran; that
                // case is only logged.
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is looked up on every resume so that a skin change made while the page was
        // hidden shows when it returns; the same icon goes to all three images.
        int id = GlobalFunction.getSkinChangeMipmap("new_icon07");
        imageview_1.setImageResource(id);
        imageview_2.setImageResource(id);
        imageview_3.setImageResource(id);
    }
}
