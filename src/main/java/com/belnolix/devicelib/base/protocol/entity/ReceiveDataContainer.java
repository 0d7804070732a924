package com.belnolix.devicelib.base.protocol.entity;

import com.belnolix.devicelib.utils.Utils;

import java.util.List;
import java.util.Vector;

/**
 * 接收数据容器
 * Only data from one device is accepted. With no MAC set, the first valid MAC that arrives is kept
 * (a reconnect re-initialises the protocol without setting the MAC again); after that other MACs
 * are refused, compared ignoring case.
 */
public class ReceiveDataContainer {

    /**
     * 是否有数据可读取
     */
    public boolean isDataAvailable = false;
    private List<Byte> byteList = new Vector<>();
    private String mac;
    /**
     * 历史数据是否接收完毕
     */
    private boolean nrtDataEnd = false;

    public List<Byte> getByteList() {
        return byteList;
    }

    /**
     * 数据是否来自本容器的设备
     */
    public synchronized boolean checkMac(String mac) {
        if (this.mac == null) {
            if (Utils.isMac(mac)) {
                this.mac = mac;
                return true;
            }
            return false;
        }
        return this.mac.equalsIgnoreCase(mac);
    }

    public synchronized void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isNrtDataEnd() {
        return nrtDataEnd;
    }

    public void setNrtDataEnd(boolean nrtDataEnd) {
        this.nrtDataEnd = nrtDataEnd;
    }

    /**
     * 清空数据(保留设备地址)
     */
    public void resetContainer() {
        byteList.clear();
        isDataAvailable = false;
        nrtDataEnd = false;
    }

    @Override
    public String toString() {
        return "ReceiveDataContainer{" +
                "isDataAvailable=" + isDataAvailable +
                ", byteList=" + byteList +
                ", mac='" + mac + '\'' +
                ", nrtDataEnd=" + nrtDataEnd +
                '}';
    }
}
