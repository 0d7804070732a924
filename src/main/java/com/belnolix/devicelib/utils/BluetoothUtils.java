/*
 * Wraps BluetoothAdapter.getDefaultAdapter() so that callers get the device's default adapter from
 * one place.
 */
package com.belnolix.devicelib.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙工具类
 */
public class BluetoothUtils {

    /**
     * 获取蓝牙适配器
     *
     * @return 蓝牙适配器, 设备不支持蓝牙时为null
     */
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
