package com.belnolix.devicelib.broadcastingscale.api.entity;

/**
 * 广播秤状态: 收到广播数据为已连接, 一段时间未收到为未连接
 */
public enum DeviceState {
    Connected,
    Disconnected
}
