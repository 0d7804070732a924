/*
 * Holds the Wi‑Fi scale chosen for binding; getScaleMacAddress reads the MAC through that entity,
 * so callers need not check for a missing scale first.
 */
package com.belnolix.bodifit.module.hardware.model;

import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;

/**
 *  绑定wifi设备 model
 *
 */
public class BindWifiDeviceModel {
    /*当前要绑定的wifi秤*/
    private WifiScaleEntity wifiScaleEntity;

    /**
     * @return wifi秤的mac地址，未设置wifi秤时为null
     */
    public String getScaleMacAddress() {
        return wifiScaleEntity == null ? null : wifiScaleEntity.getScalesMacAddress();
    }

    public WifiScaleEntity getWifiScaleEntity() {
        return wifiScaleEntity;
    }

    public void setWifiScaleEntity(WifiScaleEntity wifiScaleEntity) {
        this.wifiScaleEntity = wifiScaleEntity;
    }

}
