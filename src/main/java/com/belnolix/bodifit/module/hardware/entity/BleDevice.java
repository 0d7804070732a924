/*
 * Wraps one Bluetooth scan result with its display name, signal strength, device type, serial
 * number and bind state. Equality and hashCode use only the BluetoothDevice, so repeated scan hits
 * from the same device compare equal whatever their rssi. compareTo orders by rssi from strongest
 * to weakest, and the bind state starts as UNBIND.
 */
package com.belnolix.bodifit.module.hardware.entity;

import android.bluetooth.BluetoothDevice;

import com.belnolix.devicelib.base.entity.DeviceType;

public class BleDevice implements Comparable{
    /**蓝牙对象*/
    private BluetoothDevice device;
    /**设备显示名称*/
    private String devNickName;
    /**信号强度值*/
    private int rssi;
    /**设备类型*/
    private DeviceType deviceType;
    /**设备序列号*/
    private String deviceId;
    private BindState bindState = BindState.UNBIND;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getDevNickName() {
        return devNickName;
    }

    public void setDevNickName(String devNickName) {
        this.devNickName = devNickName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BleDevice bleDevice = (BleDevice) o;

        // Two entries whose BluetoothDevice is null count as equal.
        return device != null ? device.equals(bleDevice.device) : bleDevice.device == null;

    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public int compareTo(Object o) {
        // A null argument compares as equal rather than throwing.
        if (o == null) {
            return 0;
        }
        BleDevice tar=(BleDevice) o;
        // With this rssi at -70 and the other at -50, the method returns 1, so the stronger device
        // sorts first.
        if(tar.getRssi()==rssi)
            return 0;
        else if(tar.getRssi()>rssi)
            return 1;
        else
            return -1;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BindState getBindState() {
        return bindState;
    }

    public void setBindState(BindState bindState) {
        this.bindState = bindState;
    }

    public enum BindState{
        UNBIND,//未绑定，未绑定与未连接相同
        BINDING,//绑定中
        BINDED;//已绑定
    }
}
