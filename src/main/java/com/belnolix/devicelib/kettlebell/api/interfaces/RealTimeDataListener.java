/*
 * Callback interface that reports a device's battery level, keyed by device ID.
 */
package com.belnolix.devicelib.kettlebell.api.interfaces;

public interface RealTimeDataListener {
     //电池电量回调接口
     void onGotBatteryLevel(String deviceID, int batterylever);
}
