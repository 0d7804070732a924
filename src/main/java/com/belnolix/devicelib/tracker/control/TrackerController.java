/*
 * After the GATT services are known, sets the connect-open flag on the heart-rate measurement
 * channel if the device offers it. It also sets the flag on one data channel, chosen by the
 * manager's protocol type.
 */
package com.belnolix.devicelib.tracker.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.tracker.api.TrackerManager;

import java.util.Map;

/**
 * 路由层控制器.
 */
public class TrackerController extends BleController {
    public TrackerController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device) {
        Map<String, DeviceUUID> deviceUUIDMap = device.getUUIDMap();
        // The map must hold this key, as TrackerDevice's does; a missing entry would make the next
        // line throw.
        DeviceUUID rateUUID = deviceUUIDMap.get("ID_180D_2A37");
        BluetoothGattService rateService = gatt.getService(rateUUID.getServiceUUID());
        //开启实时心率通道
        if (rateService != null) {
            BluetoothGattCharacteristic rateCharacteristic = rateService.getCharacteristic(rateUUID.getCharacterUUID());
            if (rateCharacteristic != null) {
                // The flag is set only when both the service and the characteristic exist on the
                // connected device, so a tracker without heart rate leaves it unset.
                rateUUID.setConnectOpen(true);
            }
        }

        // Type 1 opens FD00/FD19 and type 2 opens FC00/FC22; any other value opens neither. These
        // two are not checked against the live GATT the way the heart-rate channel is.
        int protocolType = TrackerManager.getInstance().getProtocolType();

        //0xfd00 发送通信数据
        if (protocolType == 1) {
            DeviceUUID fd00fd19UUID = deviceUUIDMap.get("ID_FD00_FD19");
            fd00fd19UUID.setConnectOpen(true);
        }

        //开启fc00通信通道
        if (protocolType == 2) {
            DeviceUUID fc00fc22UUID = deviceUUIDMap.get("ID_FC00_FC22");
            fc00fc22UUID.setConnectOpen(true);
        }
    }

    @Override
    public void afterNotifySuccess(BleDevice device) {
    }
}
