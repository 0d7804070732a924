package com.belnolix.devicelib.tracker.api.interfaces;

import com.belnolix.devicelib.tracker.api.entity.RealTimeData;

/**
 * app获取实时数据回调
 */
public interface RealTimeDataListner {
    /**
     * 实时运动数据回调
     * @param realTimeData 实时运动数据
     */
    void onRealTimeData(RealTimeData realTimeData);

    /**
     * 获取电池电量返回
     * @param batteryLevel 电池电量
     */
    void onGotBatteryLevel(int batteryLevel);
}
