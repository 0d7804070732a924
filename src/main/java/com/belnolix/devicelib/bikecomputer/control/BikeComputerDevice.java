/*
 * Gives the bike computer's BLE profile as a map from string keys to service and characteristic
 * UUID pairs. The entries are the standard heart rate measurement, the FD00 service's FD19 and
 * FD1A characteristics, and the FC00 service's FC22 characteristic. The map is built on the first
 * call and the same instance is returned after that.
 */
package com.belnolix.devicelib.bikecomputer.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 创建智能车码表设备信息
 */
public class BikeComputerDevice extends BleDevice {

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // Built once; the connect-open flags the controller sets on the entries stay with them.
        if (uuidMap == null) {
            // Runs only while uuidMap is null, so the four entries are inserted once. Each key
            // joins the 16-bit parts of the two UUIDs; for example, service 0000fd00 and
            // characteristic 0000fd19 give "ID_FD00_FD19".
            uuidMap = new HashMap<>();
            //实时心率
            uuidMap.put("ID_180D_2A37", new DeviceUUID("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb"));
            //新协议通知
            uuidMap.put("ID_FD00_FD19", new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd19-0000-1000-8000-00805f9b34fb"));
            //新协议写
            uuidMap.put("ID_FD00_FD1A", new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd1a-0000-1000-8000-00805f9b34fb"));
            //旧协议通知
            uuidMap.put("ID_FC00_FC22", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc22-0000-1000-8000-00805f9b34fb"));
        }
        return uuidMap;
    }
}
