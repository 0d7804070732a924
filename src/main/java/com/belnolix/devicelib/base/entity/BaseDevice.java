package com.belnolix.devicelib.base.entity;

/**
 * 设备基本信息: 类型、MAC地址和名称
 * The app keeps it (Gson) as the bound scale; BleDevice extends it and reads macAddress directly.
 */
public class BaseDevice {

    /**
     * 设备类型
     */
    protected DeviceType deviceType;
    /**
     * 设备MAC地址
     */
    protected String macAddress;
    /**
     * 设备名称
     */
    protected String name;

    public BaseDevice() {
    }

    /**
     * @param deviceType 设备类型
     * @param macAddress 设备MAC地址
     * @param name       设备名称
     */
    public BaseDevice(DeviceType deviceType, String macAddress, String name) {
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.name = name;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BaseDevice{" +
                "deviceType=" + deviceType +
                ", macAddress='" + macAddress + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
