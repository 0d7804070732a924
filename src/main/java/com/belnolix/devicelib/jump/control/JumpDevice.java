package com.belnolix.devicelib.jump.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 创建跳绳设备信息
 */
public class JumpDevice extends BleDevice {

    @Override
    public Map<String, DeviceUUID> getUUIDMap() {
        // Built once; the connect-open flags the controller sets on the entries stay with them.
        if (uuidMap == null) {
            uuidMap = new HashMap<>();
            //跳绳数据通知
            uuidMap.put("ID_JUMP_FC00_FC25", new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc25-0000-1000-8000-00805f9b34fb"));
        }
        return uuidMap;
    }
}
