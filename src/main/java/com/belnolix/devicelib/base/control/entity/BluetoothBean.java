/*
 * One scan result handed to BleScanCallBack.findDevice. It holds the Android device, signal
 * strength, raw advertising bytes, an optional device type and an app-set display name. The
 * three-argument constructor leaves deviceType null. Only the device and the nickname can be
 * changed after construction.
 */
package com.belnolix.devicelib.base.control.entity;

import android.bluetooth.BluetoothDevice;

import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.utils.HexUtil;

/**
 * 一条扫描结果: 设备、信号强度、广播数据和(按名称过滤时)设备类型
 */
public class BluetoothBean {

    private BluetoothDevice bleDevice;
    private int rssi;
    private byte[] scanRecord;
    /**
     * Null when the bean was built with the three-argument constructor or the empty one.
     */
    private DeviceType deviceType;
    /**
     * 设备显示名称, 由APP设置
     */
    private String nickName;

    /**
     * Leaves every field at its default: null, or 0 for rssi.
     */
    public BluetoothBean() {
    }

    public BluetoothBean(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {
        this(bleDevice, rssi, scanRecord, null);
    }

    public BluetoothBean(BluetoothDevice bleDevice, int rssi, byte[] scanRecord, DeviceType deviceType) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.deviceType = deviceType;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in this bean.
     */
    public byte[] getScanRecord() {
        return scanRecord;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // The scan record prints as hex through HexUtil, and a null record prints as null.
        return "BluetoothBean{" +
                "bleDevice=" + bleDevice +
                ", rssi=" + rssi +
                ", scanRecord=" + (scanRecord == null ? null : HexUtil.encodeHexStr(scanRecord)) +
                ", deviceType=" + deviceType +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
