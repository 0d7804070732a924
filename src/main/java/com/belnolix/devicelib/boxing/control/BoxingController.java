/*
 * Marks which notification channels of a connected boxing device should be opened. The choice
 * depends on what the GATT exposes and on the protocol type held by BoxingManager.
 */
package com.belnolix.devicelib.boxing.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.boxing.api.BoxingManager;

import java.util.Map;

public class BoxingController extends BleController {

    public BoxingController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device) {
        Map<String, DeviceUUID> uuidMap = device.getUUIDMap();
        DeviceUUID oad = uuidMap.get("ID_180D_2A37");
        // ID_180D_2A37 is marked open only when the connected GATT exposes both its service and
        // its characteristic; otherwise its flag is left as it was.
        BluetoothGattService oadServer = gatt.getService(oad.getServiceUUID());
        if (oadServer!=null) {
            BluetoothGattCharacteristic oadChar = oadServer.getCharacteristic(oad.getCharacterUUID());
            if (oadChar != null) {
                oad.setConnectOpen(true);
            }
        }
        //根据协议类型打开对应的通知通道
        int protocolType = BoxingManager.getInstance().getProtocolType();
        // The vendor channel is marked open without checking the GATT: protocol type 1 opens
        // ID_FD00_FD19, type 2 opens ID_FC00_FC22, and any other type opens neither.
        if (protocolType == 1){
            DeviceUUID uuid = uuidMap.get("ID_FD00_FD19");
            uuid.setConnectOpen(true);
        }
        if (protocolType == 2){
            DeviceUUID uuid = uuidMap.get("ID_FC00_FC22");
            uuid.setConnectOpen(true);
        }
    }




    /**
     * Nothing further is done after notifications are enabled.
     */
    @Override
    public void afterNotifySuccess(BleDevice device) {

    }

}
