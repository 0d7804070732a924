/*
 * Cadence device controller: when the notify channel is prepared, it marks the descriptor stored
 * under "ID_1816_2A5B" as open on connect. It does nothing after notification succeeds.
 */
package com.belnolix.devicelib.cadence.control;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;

public class CadenceController extends BleController {

    public CadenceController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt bluetoothGatt, BleDevice bleDevice) {
        // Assumes the map holds this key; otherwise deviceUUID is null and the next call throws.
        DeviceUUID deviceUUID = (DeviceUUID) bleDevice.getUUIDMap().get("ID_1816_2A5B");
        deviceUUID.setConnectOpen(true);
    }

    @Override
    public void afterNotifySuccess(BleDevice deviceState) {

    }
}
