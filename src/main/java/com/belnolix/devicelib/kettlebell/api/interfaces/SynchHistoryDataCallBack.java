/*
 * Callback that reports history synchronisation progress for each device as integer state codes,
 * and then delivers that device's synchronised history in one entity.
 */
package com.belnolix.devicelib.kettlebell.api.interfaces;

import com.belnolix.devicelib.kettlebell.api.entity.HistoryDataEntity;

public interface SynchHistoryDataCallBack  {

    /**
     * The not-synched value is -1, and the active states run from 7 to 10: start, synching,
     * success and failure.
     */
    public static final int SYNCH_STATUS_NOT_SYNCH=-1;
    public static final int SYNCH_STATUS_START=7;
    public static final int SYNCH_STATUS_SYNCHING=8;
    public static final int SYNCH_STATUS_SUCCESS=9;
    public static final int SYNCH_STATUS_FEILURE=10;

    /**
     * 同步历史数据回调通知
     *
     * @param state：同步状态
     */
    public void onSynchStateChange(String device, int state);

    /**
     * 同步历史数据数据
     *
     * @param historyDataEntity：历史数据
     */
    public void onSynchAllHistoryData(String device, HistoryDataEntity historyDataEntity);
}
