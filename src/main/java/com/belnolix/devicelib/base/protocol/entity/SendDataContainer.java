/*
 * Buffers the bytes of one outgoing container, a two-byte app-layer packet number followed by one
 * or more frames of the same command type, with flags for ACK and for history data.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.List;
import java.util.Vector;

/**
 * 发送数据容器: [应用层包号 2字节][一个或多个同类应用层数据帧]
 */
public class SendDataContainer {

    private List<Byte> byteList = new Vector<>();
    /**
     * 是否需要设备回复ACK
     */
    private boolean needAck = false;
    /**
     * 是否为历史(非实时)数据
     */
    private boolean nrt = false;
    private String mac;

    public List<Byte> getByteList() {
        return byteList;
    }

    public boolean isNeedAck() {
        return needAck;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public boolean isNrt() {
        return nrt;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * 清空数据
     */
    public void resetContainer() {
        // Clears the bytes and the ACK flag but keeps mac and nrt, so a reset container stays
        // bound to the same device.
        byteList.clear();
        needAck = false;
    }

    @Override
    public String toString() {
        return "SendDataContainer{" +
                "byteList=" + byteList +
                ", needAck=" + needAck +
                ", nrt=" + nrt +
                ", mac='" + mac + '\'' +
                '}';
    }
}
