/*
 * Bus event carrying a scale's MAC address and a connection status code, both fixed when the event
 * is built and only read afterwards through getters.
 */
package com.belnolix.bodifit.module.hardware.event;

import com.project.busEvent.BaseEvent;

/**
 * @describe: 蓝牙秤连接状态改变后发出的消息，用于绑定设备时判断连接结果
 */
public class BleScaleBindEvent extends BaseEvent {
    /*设备mac地址*/
    private String macAddress;
    /*连接状态，3 已连接，0 已断开*/
    private int status;

    public BleScaleBindEvent(String macAddress, int status) {
        this.macAddress = macAddress;
        this.status = status;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getStatus() {
        return status;
    }
}
