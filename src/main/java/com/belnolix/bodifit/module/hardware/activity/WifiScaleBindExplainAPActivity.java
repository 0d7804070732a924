/*
 * Shows instructions for the AP binding method and opens WifiScaleScanBarcodeActivity when the
 * user taps the button. isScaleScan blocks a second forward until the screen is paused. A
 * broadcast receiver, registered on first show and unregistered in onDestroy, closes this screen
 * when an "activity_finish" broadcast arrives. First show also calls
 * GlobalFunction.openWifiConnect.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;

public class WifiScaleBindExplainAPActivity extends BaseActivity {

    @BindView(R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear)
    TextView mExplainClear;

    @BindView(R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_1)
    ImageView imageview_1;
    @BindView(R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_2)
    ImageView imageview_2;
    @BindView(R.id.hardware_wifi_bind_ecplain_ap_activity_imageview_3)
    ImageView imageview_3;

    /**
     * Set on the first tap and cleared in onPause, so repeated taps made before the scan screen
     * covers this one do not open it twice.
     */
    private boolean isScaleScan = false;

    @Override
    protected void initialize(int titleResId, Boolean hasLeftBtn, int layoutResID, int isWhiteTheme) {
        super.initialize(R.string.hardware_bind_explain, hasLeftBtn, R.layout.hardware_wifi_bind_ecplain_ap_activity_layout, isWhiteTheme);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEnvent() {

    }

    @Override
    @OnClick({R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear:
                //扫描二维码
                if (!isScaleScan) {
                    isScaleScan = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("wifidevicetype",1);
                    forward(WifiScaleScanBarcodeActivity.class,bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Cleared here so the button works again once the user comes back to this screen.
        isScaleScan = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageview_1.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon141")));
        imageview_2.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon142")));
        imageview_3.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon143")));
        mExplainClear.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    protected void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("activity_finish");

        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 定义广播
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Only the "activity_finish" action finishes the screen, and the filter registers no other
        // action.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("activity_finish")) {
                finish();
            }
        }
    };

    @Override
    protected void onFirstShow() {
        // The receiver is registered before the base first-show handling and before
        // openWifiConnect runs.
        registerBoradcastReceiver();
        super.onFirstShow();

        GlobalFunction.openWifiConnect();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity.
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    private void unregisterBoradcastReceiver(){
        if (mBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver was never
                // registered, for example when onFirstShow did not run. That case is caught and
                // its stack trace is printed.
                unregisterReceiver(mBroadcastReceiver);
            }catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
