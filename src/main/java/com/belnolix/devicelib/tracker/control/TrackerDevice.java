/*
 * Supplies a tracker's BLE channel table, mapping keys of the form ID_<service>_<characteristic>
 * to service and characteristic UUIDs built on the standard Bluetooth base UUID.
 */
package com.belnolix.devicelib.tracker.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

public class TrackerDevice extends BleDevice {

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // The map is built on the first call and reused afterwards, so later calls return the same
        // map object and flags set on its entries persist.
        if (uuidMap == null) {
            uuidMap = new HashMap<>();

            //电池电量 -- 服务和特征
            DeviceUUID batteryLevelUUID = new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb");
            // Key names repeat the 16-bit short ids inside the UUIDs, and the controller and
            // protocol classes look entries up by these exact strings, e.g. ID_180D_2A37,
            // ID_FD00_FD19, ID_FC00_FC22 and ID_FD00_FD18.
            uuidMap.put("ID_180F_2A19", batteryLevelUUID);

            //实时心率通道 -- 服务和特征
            DeviceUUID heartRateUUID = new DeviceUUID("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_180D_2A37", heartRateUUID);

            //数据通道 -- 服务和特征
            DeviceUUID fd00fd19UUID = new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd19-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_FD00_FD19", fd00fd19UUID);

            //数据通道 -- 服务和特征
            DeviceUUID FD00FD1AUUID = new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd1a-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_FD00_FD1A", FD00FD1AUUID);

            //数据通道 -- 服务和特征
            DeviceUUID fc00fc22UUID = new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc22-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_FC00_FC22", fc00fc22UUID);

            //数据通道 -- 服务和特征
            DeviceUUID fc00fc21UUID = new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc21-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_FC00_FC21", fc00fc21UUID);

            //历史数据通道 -- 服务和特征
            DeviceUUID fc00fc20UUID = new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb");
            // OldTrackerProtocol also builds FC00/FC20 from the same literal strings when it turns
            // history notifications on and off, so the two must stay in step.
            uuidMap.put("ID_FC00_FC20", fc00fc20UUID);


            //数据通道 -- 服务和特征
            DeviceUUID fd00fd18UUID = new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd18-0000-1000-8000-00805f9b34fb");
            uuidMap.put("ID_FD00_FD18", fd00fd18UUID);
        }
        return uuidMap;
    }
}
