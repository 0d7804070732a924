/*
 * Prepares notifications for a heart-rate device by calling setConnectOpen(true) on two entries of
 * the device's UUID map: the history characteristic keyed "ID_FC00_FC20" and the heart-rate
 * measurement characteristic keyed "ID_180D_2A37". An entry missing from the map is skipped.
 * Nothing extra happens after notification succeeds.
 */
package com.belnolix.devicelib.heartrate.control;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;

import java.util.Map;

/**
 * 心率监听器连接对象
 *
 */

public class HeartRateMonitorController extends BleController {

    public HeartRateMonitorController(Context context) {
        super(context);
    }

    @Override
    public void afterNotifySuccess(BleDevice device) {

    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device) {

        Map<String, DeviceUUID> mUUIDMap = device.getUUIDMap();
        DeviceUUID mFC00FC20UUID = mUUIDMap.get("ID_FC00_FC20");
        if (mFC00FC20UUID != null) {
            mFC00FC20UUID.setConnectOpen(true);
        }
        DeviceUUID characterHeartRate = mUUIDMap.get("ID_180D_2A37");
        if (characterHeartRate != null) {
            characterHeartRate.setConnectOpen(true);
        }
    }
}
