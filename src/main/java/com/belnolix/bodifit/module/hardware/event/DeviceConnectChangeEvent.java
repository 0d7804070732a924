/*
 * An event sent when a device's connection state changes, passing its payload object to the
 * BaseEvent constructor.
 */
package com.belnolix.bodifit.module.hardware.event;

import com.project.busEvent.BaseEvent;

/**
 * @describe: 设备连接状态改变后，用于发出设备状态更改的消息
 */
public class DeviceConnectChangeEvent extends BaseEvent {

    public DeviceConnectChangeEvent(Object object) {
        super(object);
    }
}
