/*
 * Kettlebell device description that builds a table of named service and characteristic UUID pairs
 * on first use and caches it. Each key follows the pattern ID_<service>_<characteristic> with
 * 16-bit short IDs. Each value holds the full 128-bit strings, which are built on the standard
 * Bluetooth base UUID. The controller looks entries up by these keys and flags them to open, so a
 * key's spelling must match exactly on both sides.
 */
package com.belnolix.devicelib.kettlebell.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

public class KettleBellDevice extends BleDevice {
    /**
     * 设备具体携带的UUID
     *
     * @return UUID表
     */
    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // The map is built only on the first call, and later calls return the same instance. Open
        // flags set on its DeviceUUID entries therefore stay set between calls.
        if (uuidMap == null) {
            uuidMap = new HashMap<>();
            /* 电量查询*/
            uuidMap.put(
                    "ID_180F_2A19",
                    new DeviceUUID(
                            "0000180f-0000-1000-8000-00805f9b34fb",
                            "00002a19-0000-1000-8000-00805f9b34fb"
                    )
            );
            /* 心率获取*/
            uuidMap.put("ID_180D_2A37",
                    new DeviceUUID(
                            "0000180d-0000-1000-8000-00805f9b34fb",
                            "00002a37-0000-1000-8000-00805f9b34fb"
                    )
            );
            /* 数据通讯UUID，注册属性为FD00 FC00两种*/
            uuidMap.put("ID_FD00_FD19",
                    new DeviceUUID(
                            "0000fd00-0000-1000-8000-00805f9b34fb",
                            "0000fd19-0000-1000-8000-00805f9b34fb"
                    )
            );
            // The FD00 service carries FD19, FD1A and FD18, and the FC00 service carries FC22,
            // FC21 and FC20. Of these, the controller's protocol-type check switches on only FD19
            // or FC22.
            uuidMap.put("ID_FD00_FD1A",
                    new DeviceUUID(
                            "0000fd00-0000-1000-8000-00805f9b34fb",
                            "0000fd1a-0000-1000-8000-00805f9b34fb"
                    )
            );
            uuidMap.put("ID_FC00_FC22",
                    new DeviceUUID(
                            "0000fc00-0000-1000-8000-00805f9b34fb",
                            "0000fc22-0000-1000-8000-00805f9b34fb"
                    )
            );
            uuidMap.put("ID_FC00_FC21",
                    new DeviceUUID(
                            "0000fc00-0000-1000-8000-00805f9b34fb",
                            "0000fc21-0000-1000-8000-00805f9b34fb"
                    )
            );
            uuidMap.put("ID_FC00_FC20",
                    new DeviceUUID(
                            "0000fc00-0000-1000-8000-00805f9b34fb",
                            "0000fc20-0000-1000-8000-00805f9b34fb"
                    )
            );
            uuidMap.put("ID_FD00_FD18",
                    new DeviceUUID(
                            "0000fd00-0000-1000-8000-00805f9b34fb",
                            "0000fd18-0000-1000-8000-00805f9b34fb"
                    )
            );
        }
        return uuidMap;
    }
}
