/*
 * BLE controller for the kettlebell that runs after GATT is connected and marks which entries in
 * the device's UUID map should be opened. The heart-rate characteristic is enabled only when the
 * connected GATT server actually exposes it. One data channel is enabled according to the protocol
 * type read from the KettleBellManager singleton. afterNotifySuccess adds no extra step.
 */
package com.belnolix.devicelib.kettlebell.control;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.kettlebell.api.KettleBellManager;

import java.util.Map;

public class KettleBellController extends BleController {
    public KettleBellController(Context context) {
        super(context);
    }

    /**
     * 主要链路注册，指一次基本连接，完成的链路设置
     *
     * @param mBluetoothGatt 蓝牙GATT
     * @param mDevice        设备信息
     */
    @Override
    public void prepareNotifyChannel(BluetoothGatt mBluetoothGatt, BleDevice mDevice) {
        Map<String, DeviceUUID> uuidMap = mDevice.getUUIDMap();
        // If the map lacks this key, deviceUUID is null and the next line throws a
        // NullPointerException.
        DeviceUUID deviceUUID = uuidMap.get("ID_180D_2A37");
        BluetoothGattService service = mBluetoothGatt.getService(deviceUUID.getServiceUUID());
        // 判断心率服务是否是此设备所携带
        if (service != null) {
            if (service.getCharacteristic(deviceUUID.getCharacterUUID()) != null) {
                deviceUUID.setConnectOpen(true);
            }
        }
        int protocolType = KettleBellManager.getInstance().getProtocolType(); //协议的类型 1.FD00 2.FC00
        // Type 1 opens FD19 and type 2 opens FC22. Any other value opens neither data channel, so
        // at most heart rate is enabled.
        if (protocolType == 1) {
            uuidMap.get("ID_FD00_FD19").setConnectOpen(true);
        }
        if (protocolType == 2) {
            uuidMap.get("ID_FC00_FC22").setConnectOpen(true);
        }
    }

    /**
     * 具体特性通道注册成功之后，此处理，用于部分设备的特殊性，要求设备连接完成之后，立即通信的通道
     *
     * @param mDevice 设备信息
     */
    @Override
    public void afterNotifySuccess(BleDevice mDevice) {

    }
}
