/*
 * Gives the heart rate strap's BLE profile as a lazily built map: the standard heart rate
 * measurement entry plus two FC00 entries, FC20 and FC21. The map is created once and the same
 * instance is returned on every later call.
 */
package com.belnolix.devicelib.heartrate.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 创建心率带设备信息
 */
public class HearRateMonitorDevice extends BleDevice {

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // Built once; the connect-open flags the controller sets on the entries stay with them.
        if (uuidMap == null) {
            // Runs only while uuidMap is null. Keys encode the 16-bit service and characteristic
            // parts; for example, 0000fc00 with 0000fc21 gives "ID_FC00_FC21".
            uuidMap = new HashMap<>();
            //实时心率
            uuidMap.put("ID_180D_2A37", new DeviceUUID("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb"));
            //历史心率通知
            uuidMap.put("ID_FC00_FC20", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb"));
            //历史心率写
            uuidMap.put("ID_FC00_FC21", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc21-0000-1000-8000-00805f9b34fb"));
        }
        return uuidMap;
    }
}
