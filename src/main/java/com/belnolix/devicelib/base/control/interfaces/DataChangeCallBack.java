package com.belnolix.devicelib.base.control.interfaces;

import java.util.UUID;

/**
 * 数据收发回调: 控制层收到的设备数据交给上层, 上层要写给设备的数据交给控制层
 */
public interface DataChangeCallBack {

    /**
     * 设备数据到APP
     *
     * @param data           设备数据
     * @param characteristic 数据所在的特征UUID
     * @param mac            设备地址
     */
    void onDataToApp(byte[] data, UUID characteristic, String mac);

    /**
     * APP数据写给设备
     *
     * @param data    要写的数据
     * @param uuidKey 写数据使用的UUID标识, 如 "ID_FD00_FD1A"
     * @return 是否写成功
     */
    boolean onDataToDevice(byte[] data, String uuidKey);
}
