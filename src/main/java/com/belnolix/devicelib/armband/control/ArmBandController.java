/*
 * Specialises the BLE controller for the armband by deciding which entries of the device's UUID
 * map are marked open. The heart-rate entry is marked only when the connected GATT exposes both
 * its service and characteristic. The write entry is chosen by the manager's protocol type: 1 and
 * 2 each select a different map key, and any other value marks none. Nothing extra happens after
 * notifications succeed.
 */
package com.belnolix.devicelib.armband.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.armband.api.ArmBandManager;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;

import java.util.Map;

public class ArmBandController extends BleController {

    public ArmBandController(Context context){
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt bluetoothGatt, BleDevice mSyncDevice) {
        // 读取实时心率值
        Map<String, DeviceUUID> mUUIDMap = mSyncDevice.getUUIDMap();
        // Each map key used here must be present; a missing entry makes the following call throw a
        // NullPointerException.
        DeviceUUID deviceUUID = mUUIDMap.get("ID_180D_2A37");
        BluetoothGattService service = bluetoothGatt.getService(deviceUUID.getServiceUUID());
        if(service != null){
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(deviceUUID.getCharacterUUID());
            if(null != characteristic){
                deviceUUID.setConnectOpen(true);
            }
        }

        // 读发送入口
        int protocolTypeMode = ArmBandManager.getInstance().getProtocolType();
        if (protocolTypeMode==1){
            DeviceUUID deviceUUID_uart = mUUIDMap.get("ID_FD00_FD19");
            deviceUUID_uart.setConnectOpen(true);
        }
        // 读发送入口
        if (protocolTypeMode==2){
            DeviceUUID deviceUUID_Standard = mUUIDMap.get("ID_FC00_FC22");
            deviceUUID_Standard.setConnectOpen(true);
        }
    }

    @Override
    public void afterNotifySuccess(BleDevice device) {

    }
}
