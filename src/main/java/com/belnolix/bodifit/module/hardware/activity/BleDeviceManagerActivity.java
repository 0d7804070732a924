/*
 * Shows the scale currently bound over BLE and lets the user unbind it through a server request.
 * initView reads the bound scale from BlutoothManage and fills the name label. The unbind button
 * is wired through the generated view binding to onClick, which sends the unbind request. The HTTP
 * result comes back through ResultCallback, keyed by the request URL. A success posts a
 * BindUnbindEvent on the bus and closes the screen, and results are ignored once the activity is
 * no longer alive. Skin-dependent images are reapplied on every resume.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.project.busEvent.BusManagerUtils;

public class BleDeviceManagerActivity extends BaseActivity implements ResultCallback{

    /**
     * The URL is both the request address and the action string that onSuccess switches on.
     */
    private static final String HTTP_URL_UNBAND_SCALE = "http://api.scale.example:8080/scaleapi/userbase/unbandscale";

    @BindView(R.id.hardware_ble_device_manager_imageview)
    ImageView imageView;
    @BindView(R.id.hardware_ble_device_manager_device_name)
    TextView mDeviceName;
    @BindView(R.id.hardware_ble_device_manager_unbind_button)
    FrameLayout mUnbindButton;
    @Override
    protected void findView() {

    }

    @Override
    protected void initialize(int titleType, Boolean showBack, int rightType, int menuType) {
        // Passes this screen's title and layout resources in place of the incoming titleType and
        // rightType, and forwards showBack and menuType unchanged.
        super.initialize(R.string.hardware_device_manager_title, showBack,
                R.layout.hardware_ble_device_manager_activity_layout, menuType);
    }

    @Override
    protected void initEnvent() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        // No presenter, so the base class receives null.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BindedScaleEntity bindedScaleEntity = BlutoothManage.getInstance().getBindedScale(this);
        // With no bound scale, the name label keeps whatever text the layout gives it.
        if (null == bindedScaleEntity) return;
        BaseDevice baseDevice = bindedScaleEntity.getBleDevice();
        mDeviceName.setText(baseDevice.getName());
    }



    @Override
    public Context getContext() {
        return this;
    }

    @OnClick({R.id.hardware_ble_device_manager_unbind_button})
    @Override
    public void onClick(View view) {
        // The base class handles the click first, and only the unbind button starts a request
        // here.
        super.onClick(view);
        if (view.getId() == R.id.hardware_ble_device_manager_unbind_button) {
            unbandDevice();
        }
    }

    private void unbandDevice() {
        BaseRequestModel request = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(HTTP_URL_UNBAND_SCALE,
                request);
        // The response is parsed as BaseResponse and delivered to onSuccess or onFail with
        // HTTP_URL_UNBAND_SCALE as the action.
        HttpConnection.Get(this).sendToJava(requestPackage, BaseResponse.class,this);
    }

    @Override
    public void onSuccess(String action, Object responseModel, Object object) {
        // A callback that arrives after the activity has gone changes neither views nor
        // navigation.
        if (!isAlive) return;
        switch (action) {
            case HTTP_URL_UNBAND_SCALE:
                // Subscribers hear of the change before this screen closes.
                BusManagerUtils.post(new BindUnbindEvent(true, false));
                finish();
                break;
        }
    }

    @Override
    public boolean onFail(String action, Object responseModel, int eCode) {
        // Returns true only once the activity is no longer alive, and false while it is still
        // showing.
        return !isAlive;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin resources are looked up by name on each resume, so a skin change made elsewhere
        // shows on return.
        imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon146"));
        mUnbindButton.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }
}
