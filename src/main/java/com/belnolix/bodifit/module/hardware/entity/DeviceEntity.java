/*
 * Holds one bound Bluetooth device from the device library together with a connected flag; they
 * start as null and false until the setters are called.
 */
package com.belnolix.bodifit.module.hardware.entity;

import com.belnolix.devicelib.base.entity.BaseDevice;

/**
 * 已绑定的蓝牙设备及其连接状态
 */
public class DeviceEntity {
    /**设备实体*/
    private BaseDevice device;
    /**是否已连接*/
    private boolean isConnected;

    public BaseDevice getDevice() {
        return device;
    }

    public void setDevice(BaseDevice device) {
        this.device = device;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
