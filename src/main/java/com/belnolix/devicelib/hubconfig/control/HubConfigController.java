/*
 * Decides which GATT characteristics of a hub config device get opened for notification, by
 * setting the connect-open flag on entries of the device's UUID map. The heart-rate characteristic
 * is flagged only when the connected GATT really exposes its service and characteristic. One
 * protocol characteristic is then flagged from the protocol type held by HubConfigManager. Nothing
 * extra is done after notification succeeds.
 */
package com.belnolix.devicelib.hubconfig.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.hubconfig.api.HubConfigManager;

import java.util.Map;

/**
 * Description: Hub配置设备控制器
 */
public class HubConfigController extends BleController{

    public HubConfigController(Context context) {
        super(context);
    }

    @Override
    public void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device) {
        Map<String, DeviceUUID> uuidMap = device.getUUIDMap();
        DeviceUUID deviceUUID = uuidMap.get("ID_180D_2A37");
        BluetoothGattService gattService = gatt.getService(deviceUUID.getServiceUUID());
        // Both the service and the characteristic must be present; if either lookup returns null,
        // the heart-rate entry keeps its previous flag.
        if(gattService != null && gattService.getCharacteristic(deviceUUID.getCharacterUUID()) != null ){
            deviceUUID.setConnectOpen(true);
        }
        // The protocol type is read from the HubConfigManager singleton at this moment, so it must
        // be set before notify channels are prepared. Any value other than 1 or 2 flags no
        // protocol characteristic.
        int protocolType = HubConfigManager.getInstance().getProtocolType();
        //标准协议uuid
        if(protocolType==1) {
            // Unlike the heart-rate entry, this one is flagged without checking that the GATT
            // offers the FD00 service.
            DeviceUUID uuidFd0019 = uuidMap.get("ID_FD00_FD19");
            uuidFd0019.setConnectOpen(true);
        }
        //自定义协议uuid
        if(protocolType==2) {
            // Also flagged without a GATT check; of the three FC00 characteristics in the map,
            // only FC22 is opened here.
            DeviceUUID uuidFc0022 = uuidMap.get("ID_FC00_FC22");
            uuidFc0022.setConnectOpen(true);
        }
    }

    /**
     * Left empty, so no step runs after notifications are enabled.
     */
    @Override
    public void afterNotifySuccess(BleDevice device) {

    }
}
