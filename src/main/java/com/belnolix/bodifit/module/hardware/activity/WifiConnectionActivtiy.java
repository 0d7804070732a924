/*
 * Shows a looping scan animation while ScaleWiFiConfig sends a Wi-Fi name and password to a scale,
 * then opens WifiConnectionStatusActivity with the outcome. onCreate reads the device entity,
 * SSID, password and source type from the scene bundle before the base class builds the screen.
 * onFirstShow registers an "activity_finish" receiver, creates the config object and starts AP
 * configuration. Results come back through the listener callbacks. A retry on the status screen
 * returns a "reconnection" flag, which schedules another attempt. onDestroy closes the config
 * object and unregisters the receiver.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.belnolix.scalewifi.api.ScaleWiFiConfig;
import cn.belnolix.scalewifi.api.impl.OnScaleWiFiConfigResultListener;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;

public class WifiConnectionActivtiy extends BaseActivity implements IBindWifiDeviceView, OnScaleWiFiConfigResultListener{

    private WifiScaleEntity mWifiScaleEntity;
    private AnimationDrawable mScanDrawable;
    private BindWifiDevicePresenter mPresenter;
    /**
     * Null until onFirstShow; while it is null, wifiReconnection does nothing and onDestroy skips
     * close.
     */
    private ScaleWiFiConfig scaleWiFiConfig = null;
    /**
     * Stays empty unless the bundle carries wifi_ssid or wifi_password; both values go unchanged
     * to apConfig.
     */
    private String wifiSSID = "";
    private String wifiPassword ="";
    private int mSourceFrom =2 ;

    @BindView(R.id.wifi_connection_activtiy_scan_anim)
    ImageView imageView;

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is read before super.onCreate, so these fields are already filled when the
        // base-class setup triggered by that call runs.
        Bundle args = getScenesVO();
        if (args != null) {
            if (args.containsKey("info_from_type")) {
                mSourceFrom = args.getInt("info_from_type");
            }
            if(args.containsKey("WifiDevEntity"))
                mWifiScaleEntity = (WifiScaleEntity) args.getSerializable("WifiDevEntity");
            if(args.containsKey("wifi_ssid"))
                wifiSSID = args.getString("wifi_ssid");
            if(args.containsKey("wifi_password"))
                wifiPassword = args.getString("wifi_password");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int htmlResId, Boolean actionBarEnabled,
                              int actionBarMenuId, int atyLayoutId) {
        // Replaces the incoming title, action bar flag and third argument with this screen's title
        // string, an enabled action bar and its layout resource.
        super.initialize(R.string.prompt_statement_10, true,
                R.layout.wifi_connection_activtiy, atyLayoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showAnimation casts this background to AnimationDrawable, so the skin resource named
        // here must be an animation drawable or the cast fails.
        imageView.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("loading_anim_images"));
        showAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = getReturnData(data);
        if (bundle != null) {
            // Only a present and true "reconnection" flag triggers a retry; it runs 300 ms later
            // on this thread's looper, not inside the result callback.
            if(bundle.containsKey("reconnection")&&bundle.getBoolean("reconnection")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wifiReconnection();
                    }
                }, 300);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The title-right button skips setup, opens the home screen and finishes this one.
        if(view.getId()==R.id.title_right_btn){
            //跳转到首页
            forward(New_HomeActivity.class);
            finish();
        }
    }

    /**
     * Starts AP configuration with the stored SSID and password and reports to this activity's
     * listener methods. A false return opens the status screen at once with wifi_connection_status
     * false; a true return leaves the outcome to onApConfigResult.
     */
    private void wifiReconnection() {
        if (scaleWiFiConfig != null) {
            boolean ret = scaleWiFiConfig.apConfig(wifiSSID, wifiPassword, this);
            if(!ret) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("wifi_connection_status",ret);
                showReturnDataWindows(WifiConnectionStatusActivity.class,bundle);
            }
        }
    }

    @Override
    protected void onFirstShow() {
        // The receiver is registered first so that an "activity_finish" broadcast can close this
        // screen; the config object exists only from here on.
        registerBoradcastReceiver();
        super.onFirstShow();
        scaleWiFiConfig = new ScaleWiFiConfig();
        wifiReconnection();
    }

    @Override
    protected void onDestroy() {
        if (scaleWiFiConfig != null) {
            scaleWiFiConfig.close();
        }
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    protected void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("activity_finish");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Finishes this activity on "activity_finish". The filter admits only that action, so the
     * action here is never null.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("activity_finish")){
                finish();
            }
        }

    };

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when the screen is destroyed before onFirstShow; that case is caught and
     * printed.
     */
    private void unregisterBoradcastReceiver(){
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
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
        // The presenter is created here, so getBasePresenter returns null until initView has run.
        mPresenter= new BindWifiDevicePresenter(this);
        mPresenter.initData(mWifiScaleEntity);
    }

    @Override
    public void showWifiSsid(String ssid) {
    }

    @Override
    public void startBind() {

    }

    @Override
    public void bindDeviceSuccess() {
        // On success the user sees the save toast, then lands on the home screen with this one
        // finished.
        showToast(R.string.hardware_bind_save_success);
        forward(New_HomeActivity.class);
        finish();
    }

    @Override
    public void bindDeviceFail() {

    }

    /**
     * An AP-mode result opens the status screen as a window that returns data, keeping this screen
     * alive to receive a retry flag. The SmartLink result below forwards and finishes instead, so
     * nothing is left to return to.
     */
    @Override
    public void onApConfigResult(boolean success) {
        Bundle bundle=new Bundle();
        bundle.putBoolean("wifi_connection_status",success);
        showReturnDataWindows(WifiConnectionStatusActivity.class,bundle);
    }

    @Override
    public void onSmartLinkConfigResult(boolean success) {
        Bundle bundle=new Bundle();
        bundle.putBoolean("wifi_connection_status",success);
        forward(WifiConnectionStatusActivity.class, bundle);
        finish();
    }

    private void showAnimation() {
        // Starts the animation only on the first resume; later resumes reset the background but
        // keep the first drawable reference.
        if(mScanDrawable==null){
            mScanDrawable= (AnimationDrawable)imageView.getBackground();
            mScanDrawable.start();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
