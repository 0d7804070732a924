/*
 * Callback contract through which weight readings reach the app: a list of history readings, a
 * single real-time weight value, and one stable reading.
 */
package com.belnolix.devicelib.scale.api.interfaces;

import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;

import java.util.List;

public interface ScaleNewProtocolDataListener {
    /**
     * 上传历史体重数据
     *
     * @param scaleHistoryDatas
     */
    void onHistoryWeightData(List<ScaleStableData> scaleHistoryDatas);

    /**
     * 上传实时体重数据
     *
     * @param weight
     */
    void onRealTimeData(float weight);

    /**
     * 上传稳定体重数据
     *
     * @param scaleStableData
     */
    void onStableWeightData(ScaleStableData scaleStableData);
}
