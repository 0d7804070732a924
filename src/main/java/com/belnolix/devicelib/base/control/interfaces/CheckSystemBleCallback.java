package com.belnolix.devicelib.base.control.interfaces;

/**
 * 系统蓝牙状态回调
 */
public interface CheckSystemBleCallback {

    /**
     * 系统蓝牙被打开/关闭
     *
     * @param switchedOn true:已打开 false:已关闭
     */
    void onBleSwitchedBySystem(boolean switchedOn);

    /**
     * 系统蓝牙未打开, 需要APP请求打开蓝牙
     *
     * @param mac 要操作的设备地址(可能为null)
     */
    void onRequestSwitchOnBle(String mac);
}
