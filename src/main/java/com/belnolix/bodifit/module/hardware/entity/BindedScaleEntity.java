/*
 * Describes one bound scale: either a Bluetooth BaseDevice or a WifiScaleEntity, plus a device id.
 * scaleType records which kind it is and defaults to TYPE_BLE. The setters are independent, so
 * callers must set the type and the matching device field themselves.
 */
package com.belnolix.bodifit.module.hardware.entity;

import com.belnolix.devicelib.base.entity.BaseDevice;

public class BindedScaleEntity {
    public static final int TYPE_WIFI = 1;//wifi秤
    public static final int TYPE_BLE = 2;//蓝牙秤
    private int scaleType = TYPE_BLE;//1: wifi秤,默认蓝牙秤
    private BaseDevice bleDevice;//蓝牙秤对象
    private WifiScaleEntity wifiDevice;//wifi秤对象
    private String deviceId;

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public BaseDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BaseDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public WifiScaleEntity getWifiDevice() {
        return wifiDevice;
    }

    public void setWifiDevice(WifiScaleEntity wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
