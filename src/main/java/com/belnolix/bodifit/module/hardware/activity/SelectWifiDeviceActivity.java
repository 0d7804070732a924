/*
 * Guides the user to join the scale's own Wi-Fi network and then hands off to the connection page.
 * On each resume, a 10001 message makes the handler read the phone's current SSID and show it in
 * the tip. Once that SSID contains the scale's MAC address, the handler also switches the
 * next-step label to prompt_statement_26. The click handler uses that label to choose its path: it
 * either forwards the stored network name, password, device entity and source 2 to
 * WifiConnectionActivtiy, or opens the system Wi-Fi settings. A presenter is built from the device
 * entity, and an "activity_finish" broadcast closes the page.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

public class SelectWifiDeviceActivity extends BaseActivity implements IBindWifiDeviceView {

    @BindView(R.id.select_wifi_device_activity_imageview)
    ImageView imageView;
    @BindView(R.id.select_wifi_device_activity_tip)
    TextView tip_textview;
    @BindView(R.id.select_wifi_device_activity_next_step)
    TextView next_step;

    private WifiManager wifiMgr = null;
    /**
     * Defaults to 2 when the extras lack "info_from_type"; the value is stored but not forwarded,
     * since gotoWifiConnection always sends 2.
     */
    private int mSourceFrom = 2;
    /**
     * 注册Wi-Fi秤的实体
     */
    private WifiScaleEntity mWifiScaleEntity;
    /**
     * Created in initView, so getBasePresenter returns null until initView has run.
     */
    private BindWifiDevicePresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Besides the source, the extras carry the device entity and a network SSID and password;
        // the page only stores the latter two and passes them on in gotoWifiConnection.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("info_from_type"))
                mSourceFrom = bundle.getInt("info_from_type");
            if (bundle.containsKey("WifiDevEntity"))
                mWifiScaleEntity = (WifiScaleEntity) bundle.getSerializable("WifiDevEntity");
            if (bundle.containsKey("wifi_ssid"))
                wifiSsid = bundle.getString("wifi_ssid");
            if (bundle.containsKey("wifi_password"))
                wifiPassword = bundle.getString("wifi_password");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initialize(int titleId, Boolean isBack, int layoutId, int titleType) {
        super.initialize(R.string.select_wifi_device, isBack, R.layout.select_wifi_device_activity, titleType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connected network is re-checked on every resume, which covers the user coming back
        // from the system Wi-Fi settings opened by the next-step button.
        handler.sendEmptyMessage(10001);

        imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon147"));
        tip_textview.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon21"), 0, 0, 0);
        next_step.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @OnClick({R.id.select_wifi_device_activity_next_step})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.select_wifi_device_activity_next_step) {
            // The label doubles as state: it holds prompt_statement_26 only after the handler has
            // seen the phone on the scale's network. A match continues the flow; anything else
            // opens the system Wi-Fi settings instead.
            if(next_step.getText().toString().indexOf(getString(R.string.prompt_statement_26)) !=-1) {
                gotoWifiConnection();
            }else{
                GlobalFunction.openWifiConnect();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.title_right_btn) {
            forward(New_HomeActivity.class);
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightTextBtn.setText(R.string.hardware_jump);
        mPresenter = new BindWifiDevicePresenter(this);
        mPresenter.initData(mWifiScaleEntity);
    }

    @Override
    protected void initEnvent() {

    }

    @Override
    protected void onFirstShow() {
        registerBoradcastReceiver();
        super.onFirstShow();
        // Fills the tip once at first show; the 10001 message sent on resume refreshes it with the
        // same rules and can also change the button label.
        String current_ssid = getCurrentWifiSSID();
        if (!TextUtils.isEmpty(current_ssid)) {
            // The "%%%%" marker is replaced by the SSID as returned by WifiInfo.getSSID, which
            // wraps a UTF-8 name in double quotes, so the quotes appear in the tip.
            String tips_content = getString(R.string.prompt_statement_8).replace("%%%%", current_ssid);
            tip_textview.setText(tips_content);
        } else {
            tip_textview.setText(R.string.prompt_statement_13);
        }
    }

    /**
     * Returns the empty string unless Wi-Fi is reported connected and connection info exists; the
     * WifiManager is taken from the application context on the first call and cached in wifiMgr.
     */
    private String getCurrentWifiSSID(){
        GlobalFunction.openWifiConnect();
       String  current_ssid = "";
        if(wifiMgr==null)
            wifiMgr = (WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        WifiInfo info = wifiMgr.getConnectionInfo();
        if(info!=null&& GlobalFunction.isWifiConnect()){
            current_ssid = info.getSSID();
        }
        return  current_ssid;
    }
    @Override
    protected void onDestroy() {
        unregisterBoradcastReceiver();

        // Removing queued messages and dropping the handler stops a pending 10001 from touching
        // views after the page is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 接收关闭页面的广播
     */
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
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    private TimerCallBackManage timerCallBackManage = null;
    private int maxTimerIndex = 60;

    private void startTimer() {
        if (timerCallBackManage == null) {
            timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler, 10, 0);

        }
        TimerUtils.start(timerCallBackManage);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                String current_ssid = getCurrentWifiSSID();
                // A missing device entity takes the same branch as having no connection and shows
                // prompt_statement_13.
                if (!TextUtils.isEmpty(current_ssid)&&mWifiScaleEntity!=null) {
                    // Uses a containment test rather than equality, so the quotes around the SSID,
                    // or other text around the MAC address, do not prevent a match.
                    if(current_ssid.indexOf(mWifiScaleEntity.getScalesMacAddress())!=-1){
                        next_step.setText(R.string.prompt_statement_26);
                    }
                    String tips_content = getString(R.string.prompt_statement_8).replace("%%%%", current_ssid);
                    tip_textview.setText(tips_content);
                } else {
                    tip_textview.setText(R.string.prompt_statement_13);
                }
            }
            super.handleMessage(msg);
        }
    };

    private String wifiSsid = "";
    private String wifiPassword = "";
    private void gotoWifiConnection(){
        Bundle bundle = new Bundle();
        bundle.putString("wifi_ssid",wifiSsid);
        bundle.putString("wifi_password", wifiPassword);
        // Always sends source 2, whatever value this page received.
        bundle.putInt("info_from_type", 2);
        bundle.putSerializable("WifiDevEntity", mWifiScaleEntity);
        forward(WifiConnectionActivtiy.class,bundle);
    }
    @Override
    public void startBind() {

    }

    @Override
    public void bindDeviceSuccess() {
        showToast(R.string.hardware_bind_save_success);
        forward(New_HomeActivity.class);
        finish();
    }

    @Override
    public void bindDeviceFail() {

    }

    @Override
    public void showWifiSsid(String ssid) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
