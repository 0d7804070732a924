/*
 * Scans for BLE scales, lists them and connects to the one the user taps, with
 * BindBleDevicePresenter doing the Bluetooth work and reporting back through IBindBleDeviceView.
 * The opening source type is read before base setup. initView then creates the presenter and the
 * list adapter that initEnvent wires up. onRealTimeCommand starts a scan after a delay, and scan
 * results refill the adapter. A tap stops the scan animation and scanning before connecting, and a
 * successful bind marks the device and closes the screen. onDestroy cancels a pending scan start
 * and closes the presenter.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.adapter.BleDevicesAdapter;
import com.belnolix.bodifit.module.hardware.entity.BleDevice;
import com.belnolix.bodifit.module.hardware.iview.IBindBleDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindBleDevicePresenter;
import com.belnolix.bodifit.utils.GlobalFunction;

import java.util.List;

public class BleScaleBindActivity extends BaseActivity implements IBindBleDeviceView, BleDevicesAdapter.OnItemClickListner {

    @BindView(R.id.hardware_ble_bind_scan_anim)
    ImageView mScanAnim;

    @BindView(R.id.hardware_ble_bind_scan_device_list)
    ListView mBleDevices;
    @BindView(R.id.hardware_ble_bind_imageview)
    ImageView imageview;

    private BindBleDevicePresenter mPresenter;

    private AnimationDrawable mScanDrawable;

    private BleDevicesAdapter mDeviceAdapter;

    /**
     * Holds the info_from_type extra, or 0 if it is absent; the value 2 hides the skip button.
     */
    private int mSourceFrom;

    /**
     * Posts the delayed scan start; onDestroy removes anything still pending.
     */
    private final Handler mScanHandler = new Handler();

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getScenesVO();
        // Reads the extra before super.onCreate so the value is already in place for setup the
        // base class runs from onCreate.
        if (null != bundle && bundle.containsKey("info_from_type")) {
            mSourceFrom = bundle.getInt("info_from_type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int titleType, Boolean showBack, int rightType, int menuType) {
        super.initialize(R.string.hardware_bind_explain, showBack, R.layout.hardware_ble_bind_activity_layout, menuType);
    }

    @Override
    protected String[] getNeedCheckPermissions() {
        // The base class checks this permission, and onItemClick asks for it when
        // needRequestPermissions reports it is missing.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    protected void initEnvent() {
        // Relies on initView having already created both the adapter and the presenter.
        mDeviceAdapter.setItemClickListner(this);
        mPresenter.registerCheckSystemBleCallback(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightTextBtn.setText(getString(R.string.hardware_jump));
        // Opened from the device manager screen with 2, the skip button is made invisible but
        // still takes up its space.
        if (mSourceFrom == 2) {
            rightTextBtn.setVisibility(View.INVISIBLE);
        }
        mPresenter = new BindBleDevicePresenter(this);

        mDeviceAdapter = new BleDevicesAdapter(this);
        mBleDevices.setAdapter(mDeviceAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
    }

    @Override
    protected void onRealTimeCommand() {
        super.onRealTimeCommand();
        // Starts scanning 2000 ms after the command arrives, with true to enable it.
        mScanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.scaneEnbaleDevice(true);
            }
        }, 2000);
    }

    private void showAnimation() {
        // The background must be an AnimationDrawable; onResume sets it from the skin just before
        // calling this, otherwise the cast throws.
        mScanDrawable = (AnimationDrawable) mScanAnim.getBackground();
        mScanDrawable.start();
        mScanAnim.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean useBluetooth() {
        return true;
    }

    @Override
    public void bindDeviceSuccess() {
        // Marks the entry as bound before finishing the activity.
        mDeviceAdapter.updateBindState(BleDevice.BindState.BINDED);
        finish();
    }

    @Override
    public void bindDeviceFail() {

    }

    @Override
    public void updateScanResult(boolean enable, List<BleDevice> devices) {
        // Results reported with enable false are dropped, and the list keeps its previous entries.
        if (enable) {
            mDeviceAdapter.setDevicesList(devices);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Clears the delayed scan start so it cannot run after the presenter is closed.
        mScanHandler.removeCallbacksAndMessages(null);
        if (null != mPresenter) mPresenter.close();
        super.onDestroy();
        // Undoes the registration made in initEnvent.
        mPresenter.unregisterCheckSystemBleCallback(this);
    }

    @Override
    public void onItemClick(BleDevice device) {
        // Without the permission the device is not connected, so the user must tap again after
        // granting it.
        if (needRequestPermissions()) {
            requestPermissions(false);
        } else {
            // Stops the animation started in onResume and halts scanning before connecting to the
            // tapped device.
            mScanDrawable.stop();
            mScanAnim.setVisibility(View.INVISIBLE);
            mPresenter.scaneEnbaleDevice(false);
            mPresenter.connectDevice(device);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is reset before showAnimation because that method reads it back as the
        // drawable to animate.
        mScanAnim.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("loading_anim_images"));
        imageview.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon146"));
        mBleDevices.setDivider(getResources().getDrawable(GlobalFunction.getSkinChangeDrawable("line_00c2c0")));
        showAnimation();
    }
}
