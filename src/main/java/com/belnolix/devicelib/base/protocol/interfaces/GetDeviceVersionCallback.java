package com.belnolix.devicelib.base.protocol.interfaces;

/**
 * 获取设备版号通知
 *
 */
public interface GetDeviceVersionCallback {

    /**
     * 获取设备版号
     * @param mac 地址
     * @param version 版号
     */
    void onGetDeviceVersion(String mac,int version);

}
