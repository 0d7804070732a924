package com.belnolix.devicelib.base.control.interfaces;

import com.belnolix.devicelib.base.control.entity.BluetoothBean;

/**
 * 扫描结果回调
 */
public interface BleScanCallBack {

    /**
     * 扫描到设备
     *
     * @param bean 扫描结果
     */
    void findDevice(BluetoothBean bean);
}
