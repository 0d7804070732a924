package com.belnolix.devicelib.base.protocol.interfaces;

/**
 * 协议类型操作
 */
public interface ProtocolOperation {

    /**
     * 获取协议类型
     *
     * @return 1:新协议(FD00) 2:旧协议(FC00)
     */
    int getProtocolType();

    /**
     * 设置协议类型
     *
     * @param protocolType 1:新协议(FD00) 2:旧协议(FC00)
     */
    void setProtocolType(int protocolType);
}
