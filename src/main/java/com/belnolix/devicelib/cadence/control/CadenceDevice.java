package com.belnolix.devicelib.cadence.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 创建踏频器设备信息
 */
public class CadenceDevice extends BleDevice {

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // Built once; the connect-open flags the controller sets on the entries stay with them.
        if (uuidMap == null) {
            uuidMap = new HashMap<>();
            //踏频和速度服务(CSC)及测量特征
            uuidMap.put("ID_1816_2A5B", new DeviceUUID("00001816-0000-1000-8000-00805f9b34fb", "00002a5b-0000-1000-8000-00805f9b34fb"));
        }
        return uuidMap;
    }
}
