/*
 * Generic callback through which decoded scale measurements reach a listener, typed by the device
 * object T passed with each one.
 */
package com.belnolix.devicelib.broadcastingscale.protocol.interfaces;

import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;

/**
 * 解码回调接口
 */

public interface OnDecodeListener<T> {
    void onMeasureData(T device, boolean measureOrBroadcastData, MeasureData measureData);
}
