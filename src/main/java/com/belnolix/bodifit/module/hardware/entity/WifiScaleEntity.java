/*
 * Serializable holder for a wifi scale's MAC address, broadcast name and type, so it can travel
 * wherever Java serialization is needed. BindedScaleEntity keeps one as its wifi device.
 */
package com.belnolix.bodifit.module.hardware.entity;

import java.io.Serializable;

public class WifiScaleEntity implements Serializable {
    private String scalesMacAddress;//wifi秤的mac地址
    private String name;//wifi秤的广播名称
    /**
     * The type is a free string here, unlike the int constants used in SingleDeviceName.
     */
    private String wifiScaleType;//wifi秤类型

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public void setScalesMacAddress(String scalesMacAddress) {
        this.scalesMacAddress = scalesMacAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWifiScaleType() {
        return wifiScaleType;
    }

    public void setWifiScaleType(String wifiScaleType) {
        this.wifiScaleType = wifiScaleType;
    }
}
