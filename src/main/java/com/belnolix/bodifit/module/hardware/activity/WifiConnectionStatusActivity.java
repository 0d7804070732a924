/*
 * Shows the result of a scale Wi-Fi setup attempt, chosen by the boolean wifi_connection_status in
 * the scene bundle. Success shows the success text and a single button back home. Failure shows
 * the failure text and a row holding retry and cancel. Retry hands a "reconnection" flag back to
 * the caller, which WifiConnectionActivtiy reads in onActivityResult to try again; the other
 * buttons open the home screen.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;

public class WifiConnectionStatusActivity extends BaseActivity {
    @BindView(R.id.wifi_connection_status_activity_imageview)
    ImageView imageView;

    @BindView(R.id.wifi_connection_status_activity_textview)
    TextView textView;

    @BindView(R.id.wifi_connection_status_activity_linearlayout)
    LinearLayout linearLayout;

    @BindView(R.id.wifi_connection_status_activity_layout_clear)
    TextView layout_clear;

    @BindView(R.id.wifi_connection_status_activity_retry)
    TextView retry_btn;

    @BindView(R.id.wifi_connection_status_activity_common_cancel)
    TextView cancel_btn;

    /**
     * Stays false when the bundle has no status, so the failure layout is the default.
     */
    private Boolean connectionStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is set before the base-class setup that call
        // triggers.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("wifi_connection_status")) {
                connectionStatus = bundle.getBoolean("wifi_connection_status");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int htmlResId, Boolean actionBarEnabled,
                              int actionBarMenuId, int atyLayoutId) {
        // Passes 0 as the title resource, disables the action bar and supplies this screen's
        // layout.
        super.initialize(0, false,
                R.layout.wifi_connection_status_activity, atyLayoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        layout_clear.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        // Re-applied on every resume; of these views, only the icon depends on connectionStatus.
        if(connectionStatus)
            imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon125"));
        else
            imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon124"));
        imageView.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_10_10_00c2c0"));
        retry_btn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        cancel_btn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Text and button group are set once on first show; exactly one of the two groups is
        // visible.
        if(connectionStatus){
            textView.setText(R.string.prompt_statement_12);
            linearLayout.setVisibility(View.GONE);
            layout_clear.setVisibility(View.VISIBLE);
        }
        else{
            textView.setText(R.string.prompt_statement_18);
            linearLayout.setVisibility(View.VISIBLE);
            layout_clear.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.wifi_connection_status_activity_layout_clear,R.id.wifi_connection_status_activity_common_cancel,
            R.id.wifi_connection_status_activity_retry})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The success button and the cancel button both lead to the home screen.
            case R.id.wifi_connection_status_activity_layout_clear:
            case R.id.wifi_connection_status_activity_common_cancel:
                forward(New_HomeActivity.class);
                break;
            case R.id.wifi_connection_status_activity_retry:
                Bundle bundle1=new Bundle();
                bundle1.putBoolean("reconnection",true);
                // Returns the flag to the screen that opened this one; WifiConnectionActivtiy
                // retries only when it reads it as true.
                backwardBySystemReturnData(bundle1);
                break;
            case R.id.title_right_btn:
                forward(New_HomeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts "activity_finish", which WifiConnectionActivtiy's receiver answers by finishing
     * itself.
     */
    protected void sendBoradcastReceiver() {
        Intent myIntent = new Intent("activity_finish");
        sendBroadcast(myIntent);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initEnvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightTextBtn.setText(R.string.hardware_jump);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }
}
