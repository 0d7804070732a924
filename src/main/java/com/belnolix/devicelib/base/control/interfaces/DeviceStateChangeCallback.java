package com.belnolix.devicelib.base.control.interfaces;

/**
 * 设备连接状态回调
 */
public interface DeviceStateChangeCallback {

    /**
     * 连接状态改变
     *
     * @param mac   设备地址
     * @param state 0:未连接 1:扫描中 2:连接中 3:已连接 4:已发现服务 5:已打开通道
     */
    void onStateChange(String mac, int state);

    /**
     * 设备是否可以写数据
     *
     * @param mac    设备地址
     * @param enable 是否可写
     */
    void onEnableWriteToDevice(String mac, boolean enable);
}
