/*
 * Describes a hub config device by its table of service and characteristic UUID pairs under string
 * keys. The keys name the short service and characteristic IDs: the standard battery and
 * heart-rate services, plus two vendor service families, FD00 and FC00. The controller looks
 * entries up by these keys and flags them for opening.
 */
package com.belnolix.devicelib.hubconfig.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 创建Hub配置设备信息
 */
public class HubConfigDevice extends BleDevice{

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // Built only on the first call and then reused. Later calls return the same map, so
        // connect-open flags set on its entries by the controller persist.
        if(uuidMap == null){
            uuidMap = new HashMap<>();
            //电池服务
            uuidMap.put("ID_180F_2A19", new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb","00002a19-0000-1000-8000-00805f9b34fb"));
            //心率服务ID
            uuidMap.put("ID_180D_2A37", new DeviceUUID("0000180d-0000-1000-8000-00805f9b34fb","00002a37-0000-1000-8000-00805f9b34fb"));
            //标准协议uuid
            uuidMap.put("ID_FD00_FD19", new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb","0000fd19-0000-1000-8000-00805f9b34fb"));
            // Shares the FD00 service with FD19, but the controller opens only FD19.
            uuidMap.put("ID_FD00_FD1A", new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb","0000fd1a-0000-1000-8000-00805f9b34fb"));
            //自定义协议uuid
            uuidMap.put("ID_FC00_FC22", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc22-0000-1000-8000-00805f9b34fb"));
            // FC21 and FC20 share the FC00 service with FC22; the controller flags none of them.
            uuidMap.put("ID_FC00_FC21", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc21-0000-1000-8000-00805f9b34fb"));
            uuidMap.put("ID_FC00_FC20", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb"));

            // Another FD00 characteristic, placed after the FC00 group and not flagged by the
            // controller.
            uuidMap.put("ID_FD00_FD18", new DeviceUUID("0000fd00-0000-1000-8000-00805f9b34fb","0000fd18-0000-1000-8000-00805f9b34fb"));
        }
        return  uuidMap;

    }
}
