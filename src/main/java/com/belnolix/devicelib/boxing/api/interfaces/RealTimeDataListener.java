package com.belnolix.devicelib.boxing.api.interfaces;

import com.belnolix.devicelib.boxing.protocol.entity.RealTimeFistInfo;

/**
 * 拳击沙袋实时数据监听
 */
public interface RealTimeDataListener {

    /**
     * 电量
     *
     * @param deviceMac    设备地址
     * @param batteryLevel 电量
     */
    void onGotBatteryLevel(String deviceMac, int batteryLevel);

    /**
     * 实时出拳数据
     *
     * @param deviceMac        设备地址
     * @param realTimeFistInfo 出拳数据
     */
    void onRealTimeFistData(String deviceMac, RealTimeFistInfo realTimeFistInfo);
}
