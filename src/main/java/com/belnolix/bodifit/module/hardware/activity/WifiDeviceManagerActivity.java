/*
 * Shows the bound scale and the phone's current Wi-Fi network, and lets the user start one of two
 * Wi-Fi binding flows or unbind the scale. onCreate reads the device id from the scene bundle,
 * then initView fills the labels from BlutoothManage's bound-scale record and from WifiAdmin's
 * connected SSID. The two bind buttons build a WifiScaleEntity from that id and forward to
 * WifiSelectActivity or WifiScaleBindDeviceActivity. The unbind button sends an HTTP request whose
 * result returns through the ResultCallback methods, and a success posts a BindUnbindEvent and
 * closes the screen.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.entity.BindedScaleEntity;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.WifiAdmin;
import com.project.busEvent.BusManagerUtils;

public class WifiDeviceManagerActivity extends BaseActivity implements ResultCallback{

    @BindView(R.id.hardware_wifi_device_manager_device_name)
    TextView mDeviceName;
    @BindView(R.id.hardware_wifi_device_manager_wifi_name)
    TextView mWifiName;
    @BindView(R.id.hardware_wifi_device_manager_bind)
    LinearLayout mBindDevice;
    @BindView(R.id.hardware_wifi_device_manager_unbind_button)
    FrameLayout mUnbindBtn;

    @BindView(R.id.hardware_wifi_device_manager_imageview_1)
    ImageView imageView_1;
    @BindView(R.id.hardware_wifi_device_manager_imageview_2)
    ImageView imageView_2;
    @BindView(R.id.hardware_wifi_device_manager_imageview_3)
    ImageView imageView_3;

    @BindView(R.id.hardware_wifi_device_manager_wifi_name_ap)
    TextView mWifiName_ap;
    @BindView(R.id.hardware_wifi_device_manager_imageview_ap)
    ImageView imageView_ap;
    @BindView(R.id.hardware_wifi_device_manager_imageview_ap_2)
    ImageView imageView_ap2;

    /**
     * Device id received under "current_deviceid". It stays empty when the bundle lacks that key,
     * and is then passed on unchanged to both bind flows.
     */
    private String currDeviceId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set for any base-class setup that
        // runs inside that call.
        Bundle bundle = getScenesVO();
        if (bundle!=null&&bundle.containsKey("current_deviceid")) {
            currDeviceId = bundle.getString("current_deviceid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int titleResId, Boolean hasLeftBtn, int layoutResID, int isWhiteTheme) {
        // Ignores the passed title and layout ids and always supplies this screen's own; only
        // hasLeftBtn and isWhiteTheme are passed through.
        super.initialize(R.string.hardware_device_manager_title, hasLeftBtn, R.layout.hardware_wifi_device_manager_activity_layout, isWhiteTheme);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        // No presenter is used; the one network call goes straight through HttpConnection.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BindedScaleEntity bindedScaleEntity = BlutoothManage.getInstance().getBindedScale(this);
        // Without a bound scale, the labels keep their layout defaults and no Wi-Fi check is made.
        if (bindedScaleEntity == null) {
            return;
        }
        WifiScaleEntity wifiScaleEntity = bindedScaleEntity.getWifiDevice();
        // Prefers the Wi-Fi entity's name and falls back to the raw device id when the scale has
        // no Wi-Fi record.
        mDeviceName.setText(wifiScaleEntity != null ? wifiScaleEntity.getName() : bindedScaleEntity.getDeviceId());
        WifiAdmin wifiAdmin=new WifiAdmin(WifiDeviceManagerActivity.this);
        String ssidString = wifiAdmin.getWifiConnectedSsid();
        // A null SSID is treated as no Wi-Fi connection: a toast is shown and the label is left as
        // it is.
        if (ssidString!=null) {
            mWifiName.setText(ssidString);
        }else {
            showToast(R.string.hardware_device_manager_wifi_unconnect);
        }
    }

    @Override
    protected void initEnvent() {}

    @Override
    @OnClick({R.id.hardware_wifi_device_manager_bind,R.id.hardware_wifi_device_manager_unbind_button,R.id.hardware_wifi_device_manager_bind_ap})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hardware_wifi_device_manager_bind:
                gotoNewActivity(0,currDeviceId);
                break;
            case R.id.hardware_wifi_device_manager_bind_ap:
                gotoNewActivity(1,currDeviceId);
                break;
            case R.id.hardware_wifi_device_manager_unbind_button:
                unbandDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the entity that both bind screens expect. The scale type is derived from the device
     * id through DeviceUtils, and the id itself is stored as the MAC address. A wifiType of 1 (the
     * AP button) goes to WifiSelectActivity, and any other value (0 from the main bind button)
     * goes to WifiScaleBindDeviceActivity.
     */
    private void gotoNewActivity(int wifiType,String deviceId) {

        WifiScaleEntity wifiDevEntity = new WifiScaleEntity();
        wifiDevEntity.setWifiScaleType(DeviceUtils.getDeviceManufacturerDefinedBySer(deviceId));
        wifiDevEntity.setScalesMacAddress(deviceId);

        Bundle bundle = new Bundle();
        // A value of 2 marks this screen as the source. WifiScaleBindDeviceActivity reads it into
        // mSourceFrom, and "WifiDevEntity" matches its KEY_WIFI_DEV_ENTITY.
        bundle.putInt("info_from_type",2);
        bundle.putSerializable("WifiDevEntity",wifiDevEntity);

        if (wifiType==1) {
            forward(WifiSelectActivity.class, bundle);
        }else {
            forward(WifiScaleBindDeviceActivity.class, bundle);
        }
    }

    private void unbandDevice(){
        // An empty request model is sent. The reply arrives in onSuccess or onFail with the
        // request URL as the action.
        BaseRequestModel baseRequestModel = new BaseRequestModel();

        RequestPackage requestPackage = new RequestPackage("http://api.example:8080/api/userbase/unbandscale", baseRequestModel);
        HttpConnection.Get(this).sendToJava(requestPackage, BaseResponse.class, this);
    }

    @Override
    public void onSuccess(String action, Object obj, Object msg) {
        // Results that arrive after the screen is no longer alive are dropped, so finish and the
        // event post never run for a dead screen.
        if (!isAlive){
            return;
        }
        // The action is the request URL, so this case must match the URL used in unbandDevice
        // exactly, or a successful unbind is silently ignored.
        switch (action) {
            case "http://api.example:8080/api/userbase/unbandscale":
                //发送解绑定设备事件
                BusManagerUtils.post(new BindUnbindEvent(false, false));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onFail(String action, Object obj, int errorCode) {
        // Returns true only once the screen is no longer alive, and false otherwise; no error is
        // shown from here.
        if (!isAlive){
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The icons and the unbind background are reapplied on every resume through
        // GlobalFunction, so returning to the screen picks up whatever resources it resolves at
        // that moment.
        super.onResume();
        imageView_1.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon146")));
        imageView_2.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon88")));
        imageView_3.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon07")));
        mUnbindBtn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));

        imageView_ap.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon88")));
        imageView_ap2.setImageResource(GlobalFunction.getSkinChangeMipmap(("new_icon07")));
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the context required by the ResultCallback interface.
        return this;
    }
}
