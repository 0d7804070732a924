/*
 * Bluetooth controller for the scale. Before notifications are enabled, it flags one
 * characteristic entry to be opened on connect, chosen by the protocol type held by the
 * ScaleManager singleton.
 */
package com.belnolix.devicelib.scale.control;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.scale.api.ScaleManager;

import java.util.Map;

public class ScaleController extends BleController {


    public ScaleController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device) {
        // The flag is set on the DeviceUUID objects returned from this map. A missing key makes
        // get return null, and the call then throws.
        Map<String, DeviceUUID> uuidMap = device.getUUIDMap();
        int protocolType = ScaleManager.getInstance().getProtocolType();
        // Type 1 opens ID_FD00_FD19 and type 2 opens ID_FC00_FC22; any other value opens neither.
        if (protocolType == 1) {
            uuidMap.get("ID_FD00_FD19").setConnectOpen(true);
        }

        if (protocolType == 2) {
            uuidMap.get("ID_FC00_FC22").setConnectOpen(true);
        }

    }

    /**
     * Left empty, so nothing further runs once notifications succeed.
     */
    @Override
    public void afterNotifySuccess(BleDevice device) {
    }
}
