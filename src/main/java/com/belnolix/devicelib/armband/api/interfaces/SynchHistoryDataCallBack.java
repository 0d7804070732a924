package com.belnolix.devicelib.armband.api.interfaces;

import com.belnolix.devicelib.armband.api.entity.HistoryDataEntity;

/**
 * 同步历史数据回调
 */
public interface SynchHistoryDataCallBack {

    /**
     * 同步状态改变
     *
     * @param state 同步状态
     */
    void onSynchStateChange(int state);

    /**
     * 同步到的全部历史数据
     *
     * @param historyDataEntity 历史数据
     */
    void onSynchAllHistoryData(HistoryDataEntity historyDataEntity);
}
