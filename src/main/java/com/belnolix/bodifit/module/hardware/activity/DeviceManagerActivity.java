/*
 * Shows the user's bound scale, fetched from the server on every resume, in either a Wi-Fi row or
 * a BLE row, and navigates from there. onResume calls requestUserinfo, and onSuccess passes the
 * UserInfoResponse to showBindedDevice. That method uses DeviceUtils to check the scale ID and map
 * it to a device type, then chooses which row and separator to show. Clicks go to the bind flow
 * (tagged with info_from_type 2), to the Wi-Fi manager with the displayed ID, or to the BLE
 * manager. Responses are ignored once the activity is no longer alive.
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
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.GlobalFunction;

public class DeviceManagerActivity extends BaseActivity implements ResultCallback {
    /**
     * The URL is both the request address and the action key matched in onSuccess.
     */
    private static final String HTTP_URL_USERINFO = "http://api.scale.example:8080/scaleapi/userbase/userinfo";

    @BindView(R.id.hardware_device_manager_wifi_layout)
    LinearLayout mWifiLayout;

    @BindView(R.id.hardware_device_manager_ble_layout)
    LinearLayout mBleLayout;

    @BindView(R.id.hardware_device_manager_bind_device_button)
    FrameLayout mBindDeviceBtn;

    @BindView(R.id.hardware_device_manager_wifi_line)
    View mWifiLine;

    @BindView(R.id.hardware_device_manager_ble_line)
    View mBleLine;

    @BindView(R.id.device_id_wifi)
    TextView deviceIdWifi;

    @BindView(R.id.device_id_ble)
    TextView deviceIdBle;
    @BindView(R.id.hardware_ble_device_manager_imageview_1)
    ImageView imageview_1;

    @BindView(R.id.hardware_ble_device_manager_imageview_2)
    ImageView imageview_2;

    @BindView(R.id.hardware_ble_device_manager_imageview_3)
    ImageView imageview_3;

    @BindView(R.id.hardware_ble_device_manager_imageview_4)
    ImageView imageview_4;
    @Override
    protected void findView() {

    }

    @Override
    protected void initialize(int titleType, Boolean showBack, int rightType, int menuType) {
        // Supplies this screen's title and layout in place of the incoming titleType and
        // rightType.
        super.initialize(R.string.hardware_device_manager_title, showBack,
                R.layout.hardware_device_manager_activity_layout, menuType);
    }

    @Override
    protected void initEnvent() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume lets the rows reflect a bind or unbind done on a screen
        // opened from here.
        requestUserinfo();
        mBindDeviceBtn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        imageview_1.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon88"));
        imageview_3.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon89"));
        imageview_2.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        imageview_4.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
    }

    private void showBindedDevice(UserInfoResponse response) {
        // A null response leaves the rows exactly as they were.
        if (null == response) return;
        String deviceId = response.getScalesMacAddress();
        boolean hasScaleBinded = DeviceUtils.isDeviceIdValid(deviceId);
        // With no valid scale ID, both rows and both separators are hidden.
        if (!hasScaleBinded) {
            mWifiLayout.setVisibility(View.GONE);
            mWifiLine.setVisibility(View.GONE);
            mBleLayout.setVisibility(View.GONE);
            mBleLine.setVisibility(View.GONE);
            return;
        }
        // For example, a type of 0, 1 or 3 selects the BLE row and 2 selects the Wi-Fi row.
        int devType = DeviceUtils.getDevType(deviceId);
        boolean isBleDevice;
        // only device type 2 is shown in the Wi-Fi row
        switch (devType) {
            case 0:
            case 1:
            case 3:
                isBleDevice = true;
                break;
            case 2:
                isBleDevice = false;
                break;
            default:
                // Any other type returns before touching visibility or text, so the previous state
                // stays.
                return;
        }
        // Exactly one row and its separator end up visible, and the other pair is gone.
        mWifiLayout.setVisibility(isBleDevice ? View.GONE : View.VISIBLE);
        mWifiLine.setVisibility(isBleDevice ? View.GONE : View.VISIBLE);
        mBleLayout.setVisibility(isBleDevice ?  View.VISIBLE: View.GONE);
        mBleLine.setVisibility(isBleDevice ?  View.VISIBLE: View.GONE);
        // Both labels get the ID, and onClick later reads the Wi-Fi label to pass the ID on.
        deviceIdWifi.setText(deviceId);
        deviceIdBle.setText(deviceId);
    }

    @OnClick({R.id.hardware_device_manager_bind_device_button, R.id.hardware_device_manager_wifi_layout, R.id.hardware_device_manager_ble_layout})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hardware_device_manager_bind_device_button: {
                Bundle bundle = new Bundle();
                // Uses the same key and value that BleScaleBindActivity checks to hide its skip
                // button.
                bundle.putInt("info_from_type", 2);
                forward(SelectDeviceTypeActivity.class, bundle);
            }
            break;
            case R.id.hardware_device_manager_wifi_layout: {
                Bundle bundle = new Bundle();
                // Before any user info arrives, this passes the label's text from the layout
                // rather than a server ID.
                bundle.putString("current_deviceid", deviceIdWifi.getText().toString());
                forward(WifiDeviceManagerActivity.class, bundle);
            }
            break;
            case R.id.hardware_device_manager_ble_layout:
                // No extras; the BLE manager reads the bound scale itself.
                forward(BleDeviceManagerActivity.class);
                break;
            default:
                break;
        }
    }



    private void requestUserinfo() {
        BaseRequestModel request = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(HTTP_URL_USERINFO, request);
        HttpConnection.Get(this).sendToJava(requestPackage, UserInfoResponse.class, this);
    }

    @Override
    public void onSuccess(String action, Object responseModel, Object object) {
        // Late responses after the activity has gone are dropped without touching views.
        if (!isAlive) return;
        switch (action) {
            case HTTP_URL_USERINFO:
                // The cast matches the UserInfoResponse class passed in requestUserinfo.
                UserInfoResponse response = (UserInfoResponse) responseModel;
                showBindedDevice(response);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onFail(String action, Object responseModel, int eCode) {
        // Returns true only once the activity is no longer alive.
        return !isAlive;
    }
}
