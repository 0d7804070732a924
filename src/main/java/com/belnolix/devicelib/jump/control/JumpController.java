/*
 * Prepares a jump-rope BLE connection by marking the notify characteristic stored under the
 * "ID_JUMP_FC00_FC25" key as open; nothing is done after notification succeeds.
 */
package com.belnolix.devicelib.jump.control;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;

/**
 * 跳绳测控管理类
 */
public class JumpController extends BleController {

    public JumpController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice bleDevice) {
        // The map must contain this key, otherwise the value is null and setConnectOpen throws a
        // NullPointerException.
        DeviceUUID jumpNotifyId = (DeviceUUID) bleDevice.getUUIDMap().get("ID_JUMP_FC00_FC25");
        jumpNotifyId.setConnectOpen(true);
    }

    @Override
    public void afterNotifySuccess(BleDevice bleDevice) {

    }
}
