/*
 * Holds one packet of a Wifi scan list that arrives split across several packets, together with
 * the Wifi module the data concerns. totalPkgNum gives the number of packets in the list, and
 * pkgIndex says which one this is. The class checks neither that pkgIndex lies within totalPkgNum
 * nor that the list string is present.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

//接收到周围环境中存在的Wifi列表、Wifi相关信息及Sta IP信息
public class WifiListData {
    private int totalPkgNum;//周围环境中存在的Wifi列表的总包数
    /**
     * Read together with totalPkgNum to tell whether more packets of the same list remain.
     */
    private int pkgIndex;//当前是第几包周围环境中存在的Wifi列表的数据
    private WifiModel wifiModel;//当前执行设置/获取Wifi信息的模组
    private String scannedWifiInfoStr;//周围环境中存在的Wifi列表字符串

    public WifiListData(int totalPkgNum, int pkgIndex, WifiModel wifiModel, String scannedWifiInfoStr) {
        this.totalPkgNum = totalPkgNum;
        this.pkgIndex = pkgIndex;
        this.wifiModel = wifiModel;
        this.scannedWifiInfoStr = scannedWifiInfoStr;
    }

    public int getTotalPkgNum() {
        return totalPkgNum;
    }

    public void setTotalPkgNum(int totalPkgNum) {
        this.totalPkgNum = totalPkgNum;
    }

    public int getPkgIndex() {
        return pkgIndex;
    }

    public void setPkgIndex(int pkgIndex) {
        this.pkgIndex = pkgIndex;
    }

    public WifiModel getWifiModel() {
        return wifiModel;
    }

    public void setWifiModel(WifiModel wifiModel) {
        this.wifiModel = wifiModel;
    }

    public String getScannedWifiInfoStr() {
        return scannedWifiInfoStr;
    }

    public void setScannedWifiInfoStr(String scannedWifiInfoStr) {
        this.scannedWifiInfoStr = scannedWifiInfoStr;
    }

    @Override
    public String toString() {
        return "WifiListData{" +
                "totalPkgNum=" + totalPkgNum +
                ", pkgIndex=" + pkgIndex +
                ", wifiModel=" + wifiModel +
                ", scannedWifiInfoStr='" + scannedWifiInfoStr + '\'' +
                '}';
    }
}
