package com.belnolix.devicelib.broadcastingscale.api.interfaces;

import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;

/**
 * 广播秤称重结果回调
 */
public interface OnWeighResultListener {

    /**
     * 称重结果
     *
     * @param mac         设备地址
     * @param measureData 测量数据
     */
    void onWeighResult(String mac, MeasureData measureData);
}
