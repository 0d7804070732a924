/*
 * Marks which notification channels of a bike computer count as open after GATT discovery,
 * building on the shared BLE controller. prepareNotifyChannel reads the device's UUID map. It
 * flags the heart-rate entry only when both its service and its characteristic exist on the
 * connected GATT. It then flags one vendor channel, chosen by the protocol type held in the
 * BikeComputerManager singleton.
 */
package com.belnolix.devicelib.bikecomputer.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.bikecomputer.api.BikeComputerManager;

import java.util.Map;

public class BikeComputerController extends BleController {

    public BikeComputerController(Context context) {
        super(context);
    }

    /**
     * 通知通道，有各种类型手环，需要具体做下配置
     */
    @Override
    public void prepareNotifyChannel(BluetoothGatt bluetoothGatt, BleDevice bleDevice) {
        Map<String, DeviceUUID> deviceUUIDMap = bleDevice.getUUIDMap();
        DeviceUUID heartRate = deviceUUIDMap.get("ID_180D_2A37");
        BluetoothGattService service;
        service = bluetoothGatt.getService(heartRate.getServiceUUID());
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(heartRate.getCharacterUUID());
            if (characteristic != null) {
                heartRate.setConnectOpen(true);
            }
        }

        // Protocol type 1 selects the FD00/FD19 entry and type 2 the FC00/FC22 entry; any other
        // value leaves both unflagged. Unlike heart rate, these entries are flagged without
        // looking up a GATT service.
        int protocolType = BikeComputerManager.getInstance().getProtocolType();
        if (protocolType == 1) {
            DeviceUUID originCiclo = deviceUUIDMap.get("ID_FD00_FD19");
            originCiclo.setConnectOpen(true);
        }
        if (protocolType == 2) {
            DeviceUUID bsxCiclo = deviceUUIDMap.get("ID_FC00_FC22");
            bsxCiclo.setConnectOpen(true);
        }
    }

    @Override
    public void afterNotifySuccess(BleDevice device) {

    }

}
