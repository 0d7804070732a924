/*
 * Holds one time string sent by the server, read through getCreateTime; it is null when absent.
 */
package com.belnolix.bodifit.module.hardware.entity;

/**
 * 设备名称列表的更新时间，createTime 变化时重新获取设备名称列表
 */
public class DeviceNameCreateTime {
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }
}
