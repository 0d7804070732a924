package com.belnolix.devicelib.broadcastingscale.api.interfaces;

import com.belnolix.devicelib.broadcastingscale.api.entity.DeviceState;

/**
 * 广播秤状态回调
 */
public interface DeviceStateChangeCallback {

    /**
     * 状态改变
     *
     * @param mac         设备地址
     * @param deviceState 状态
     */
    void onStateChange(String mac, DeviceState deviceState);
}
