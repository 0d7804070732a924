/*
 * Callbacks for live readings from the armband; an implementer must handle all three: real-time
 * heart rate, step frequency, and battery level as a plain int.
 */
package com.belnolix.devicelib.armband.api.interfaces;

import com.belnolix.devicelib.armband.api.entity.StepFrequencyEntity;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;

public interface RealTimeDataListener {

    /**
     * 返回实时心率数据
     * @param rtHeartRate
     */
    void onRealTimeHeartRateData(RTHeartRate rtHeartRate);

    /**
     * 返回实时步频数据
     * @param stepFrequencyEntity
     */
    void onRealTimeStepFrequencyData(StepFrequencyEntity stepFrequencyEntity);

    /**
     * 返回手环电量
     * @param power
     */
    void onGotBatteryLevel(int power);

}
