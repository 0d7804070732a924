/*
 * Holds the old-protocol scale's device information: battery level, the uint field, device type,
 * and hardware and software version strings. Every field is a plain mutable value with a getter
 * and setter. toString quotes the version strings, so a missing one prints as 'null'.
 */
package com.belnolix.devicelib.scale.protocol.entity;

/**
 * 旧协议秤的设备信息
 */
public class ScaleInfo {

    /**
     * 电量
     */
    private int electric;
    /**
     * 单位
     */
    private int uint;
    /**
     * 设备类型
     */
    private int type;
    /**
     * Version strings are kept exactly as received; neither is parsed or compared here.
     */
    private String hardwareVersion;
    private String softwareVersion;

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getUint() {
        return uint;
    }

    public void setUint(int uint) {
        this.uint = uint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public String toString() {
        return "ScaleInfo{" +
                "electric=" + electric +
                ", uint=" + uint +
                ", type=" + type +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                '}';
    }
}
