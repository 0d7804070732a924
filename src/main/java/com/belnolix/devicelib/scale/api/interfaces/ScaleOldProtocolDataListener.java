package com.belnolix.devicelib.scale.api.interfaces;

import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;

/**
 * 旧协议秤数据监听
 */
public interface ScaleOldProtocolDataListener {

    /**
     * 上传体脂数据
     *
     * @param mac     设备地址
     * @param fatData 体脂数据
     */
    void onFatDataChange(String mac, BUserFatInfo fatData);

    /**
     * 上传历史数据
     *
     * @param mac             设备地址
     * @param historyDataInfo 历史数据
     */
    void onHistoryDataChange(String mac, BHistoryDataInfo historyDataInfo);

    /**
     * 上传稳定体重
     *
     * @param mac    设备地址
     * @param weight 体重 kg
     */
    void onStableWeightData(String mac, double weight);
}
