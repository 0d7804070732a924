package com.belnolix.devicelib.heartrate.api.interfaces;

import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;

/**
 * 实时心率监听
 */
public interface RealTimeDataListener {

    /**
     * 实时心率
     *
     * @param macAddress  连接的设备mac地址
     * @param rtHeartRate 心率数据
     */
    void onRealTimeData(String macAddress, RTHeartRate rtHeartRate);
}
