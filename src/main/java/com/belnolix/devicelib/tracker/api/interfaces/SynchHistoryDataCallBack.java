package com.belnolix.devicelib.tracker.api.interfaces;

import com.belnolix.devicelib.tracker.api.entity.HistoryDataEntity;

/**
 * 同步历史数据回调
 */
public interface SynchHistoryDataCallBack {

    /**
     * 同步状态改变
     *
     * @param state 8:同步中 9:同步完成 10:同步失败
     */
    void onSynchStateChange(int state);

    /**
     * 同步到的全部历史数据
     *
     * @param historyDataEntity 历史数据
     */
    void onSynchAllHistoryData(HistoryDataEntity historyDataEntity);
}
