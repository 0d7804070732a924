package com.belnolix.devicelib.heartrate.api.interfaces;

import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;

import java.util.List;

/**
 * 同步历史数据监听
 *
 */

public interface SynchHistoryDataListener {

    /**
     * Passed as statusCode to onSynchStateChange. The values are not contiguous, so compare
     * against these constants rather than a numeric range.
     */
    int SYNCH_STATUS_NOT_SYNCH = -1;//未同步数据
    int SYNCH_STATUS_START = 7;//准备同步数据
    int SYNCH_STATUS_SYNCHING = 8;//同步数据中
    int SYNCH_STATUS_SUCCESS = 9;//同步成功
    int SYNCH_STATUS_FEILURE = 10;//同步失败

    /*
     *数据同步状态
     @param macAddress 连接的设备mac地址
     @param statusCode 状态码
    */
    void onSynchStateChange(String macAddress, int statusCode);

    /*
     *获取历史数据
     @param macAddress 连接的设备mac地址
     @param aLlHistoryDatas 历史数据集合
    */
    void onGotAllHistoryData(String macAddress, List<RTHeartRate> aLlHistoryDatas);

}
