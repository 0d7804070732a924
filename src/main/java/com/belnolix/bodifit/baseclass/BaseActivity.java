/*
 * A base activity on top of BaseFragmentActivity. It registers itself as the current activity with
 * ActivityNaviUtils, connects the title's right-hand button to the activity's own click handling,
 * and, for screens that opt in, takes system Bluetooth callbacks while in the foreground.
 * Subclasses change this by overriding the three boolean hooks.
 */
package com.belnolix.bodifit.baseclass;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.utils.ActivityNaviUtils;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;

/**
 * 应用内页面的基类：在 BaseFragmentActivity 之上加了标题右边按钮、三个钩子和系统蓝牙状态回调
 */
public abstract class BaseActivity extends BaseFragmentActivity implements CheckSystemBleCallback {

	// 右边标题按钮
	protected TextView rightTextBtn = null;

	/**
	 * 是否记为当前页面（ActivityNaviUtils.getCurrentContext）
	 */
	protected boolean setCurrentActivity() {
		return true;
	}

	/**
	 * 页面是否用到蓝牙；为 true 时在前台期间接收系统蓝牙状态，SDK 要求时请求打开蓝牙
	 */
	protected boolean useBluetooth() {
		return false;
	}

	/**
	 * 是否由基类填充布局；子类在 super.onCreate 之前自己 setContentView 时返回 false
	 */
	protected boolean inflateByCommonMethod() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (setCurrentActivity()) {
			// This is done before super.onCreate so the activity is already current during the
			// base class setup. onResume does it again, so returning to a screen makes it current
			// once more.
			ActivityNaviUtils.getInstance().setCurrentActivity(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initialize(int titleIconResID, Boolean showReturnBtn, int layoutResID, int titleLayoutID) {
		if (inflateByCommonMethod()) {
			super.initialize(titleIconResID, showReturnBtn, layoutResID, titleLayoutID);
		} else {
			// 布局已由子类设置，不能再请求窗口特性
			rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		}
		// This is looked up in both branches; it stays null when the layout has no such button.
		rightTextBtn = (TextView) findViewById(R.id.title_right_btn);
		if (rightTextBtn != null) {
			rightTextBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (setCurrentActivity()) {
			ActivityNaviUtils.getInstance().setCurrentActivity(this);
		}
		if (useBluetooth()) {
			// Registering here and unregistering in onPause means only the foreground activity
			// gets Bluetooth callbacks.
			BlutoothManage.getInstance().registerCheckSystemBleCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (useBluetooth()) {
			BlutoothManage.getInstance().unregisterCheckSystemBleCallback(this);
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to the system turning Bluetooth on
	 * or off.
	 */
	@Override
	public void onBleSwitchedBySystem(boolean switchedOn) {
	}

	@Override
	public void onRequestSwitchOnBle(String mac) {
		// 系统蓝牙未打开，请用户打开
		startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}
}
