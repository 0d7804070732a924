/*
 * Callback interface that receives each real-time heart-rate reading as an RTHeartRate object.
 */
package com.belnolix.devicelib.tracker.api.interfaces;

import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;

/**
 * 实时心率
 */
public interface HeartRateValueListener {

    void onRTHeartRate(RTHeartRate heartRate);
}
