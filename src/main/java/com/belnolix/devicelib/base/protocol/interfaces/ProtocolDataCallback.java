package com.belnolix.devicelib.base.protocol.interfaces;

import java.util.UUID;

/**
 * @function 协议层数据处理回调
 */

public interface ProtocolDataCallback {
    /**
     * 分析好的数据
     * @param devMac 设备mac
     * @param cmdId 外部协议命令
     * @param subCmdId 子命令
     * @param analyzedData 分析好的数据
     */
    void onAnalyzedData(String devMac, int cmdId, int subCmdId, Object analyzedData);

    /**
     * 设备数据SDK回调通知
     * @param value notifyData
     * @param uuid CharacteristicUUID
     */
    void onDeviceData(byte[] value, UUID uuid, String device);

    /**
     * 传递App相关数据给分析类
     * @param cmdId 外部协议命令
     * @param subCmdId 子命令
     * @param data 数据
     */
    void pushAPPDataToAnalyzer(int cmdId, int subCmdId, Object data);

}
