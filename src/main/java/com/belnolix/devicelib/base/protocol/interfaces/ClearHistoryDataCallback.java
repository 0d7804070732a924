package com.belnolix.devicelib.base.protocol.interfaces;

/**
 * 清除历史数据缓存
 */
public interface ClearHistoryDataCallback {

    /**
     * 清除历史数据缓存
     *
     * @param cmdId 命令id
     * @param key   key
     * @param data  数据
     */
    void onClearHistoryData(int cmdId, int key, Object data);
}
