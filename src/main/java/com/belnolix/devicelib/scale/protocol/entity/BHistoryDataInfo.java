/*
 * Pairs a stored scale measurement with when it was taken. historyTime wraps epoch milliseconds,
 * and historyData holds the full body fat record, including the user and weight. toString prints
 * the time through Time.toString, as yyyy-MM-dd HH:mm:ss in the default locale, and prints a null
 * field as "null".
 */
package com.belnolix.devicelib.scale.protocol.entity;

/**
 * 旧协议秤的历史数据: 测量时间和体脂数据
 */
public class BHistoryDataInfo {

    private Time historyTime;
    private BUserFatInfo historyData;

    public Time getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(Time historyTime) {
        this.historyTime = historyTime;
    }

    public BUserFatInfo getHistoryData() {
        return historyData;
    }

    public void setHistoryData(BUserFatInfo historyData) {
        this.historyData = historyData;
    }

    @Override
    public String toString() {
        return "BHistoryDataInfo{" +
                "historyTime=" + historyTime +
                ", historyData=" + historyData +
                '}';
    }
}
