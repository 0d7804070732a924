/*
 * Describes a read or write of one of two Wifi socket settings, chosen by socketAOrSocketB, with
 * the socket details held in a WifiSocketInfo. isValid combines a general check with a socket B
 * limit that allows only a TCP client role.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

//获取/设置Socket A或Socket B
public class GetOrSetWifiSocketInfo {
    private boolean getOrSet;
    private boolean socketAOrSocketB;//SocketA或SocketB，true：SocketA，false：SocketB，以下附带值
    private WifiSocketInfo wifiSocketInfo;

    public static boolean isValid(GetOrSetWifiSocketInfo getOrSetWifiSocketInfo) {//socket B只支持 TCP客户端
        if (getOrSetWifiSocketInfo == null) return false;
        // First gate: a read passes whatever the details hold, while a write needs
        // WifiSocketInfo.isValid to accept them. Failing this gate returns false before the socket
        // check runs.
        if (getOrSetWifiSocketInfo.isGetOrSet() || WifiSocketInfo.isValid(getOrSetWifiSocketInfo.getWifiSocketInfo())) {
            // Take a write to socket B with valid details: TCP plus CLIENT returns true, while TCP
            // with any other role, or any other protocol, returns false. A write to socket A skips
            // this check.
            WifiSocketInfo wifiSocketInfo = getOrSetWifiSocketInfo.getWifiSocketInfo();
            // True selects socket A. For socket B, protocol and role are read from wifiSocketInfo
            // when present, for gets as well as sets.
            return getOrSetWifiSocketInfo.isSocketAOrSocketB() || wifiSocketInfo == null || (WifiSocketInfo.NetworkProtocol.TCP == wifiSocketInfo.getNetworkProtocol() && WifiSocketInfo.NetworkRole.CLIENT == wifiSocketInfo.getNetworkRole());
        }
        return false;
    }

    public GetOrSetWifiSocketInfo(boolean getOrSet, boolean socketAOrSocketB, WifiSocketInfo wifiSocketInfo) {
        this.getOrSet = getOrSet;
        this.socketAOrSocketB = socketAOrSocketB;
        this.wifiSocketInfo = wifiSocketInfo;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public boolean isSocketAOrSocketB() {
        return socketAOrSocketB;
    }

    public void setSocketAOrSocketB(boolean socketAOrSocketB) {
        this.socketAOrSocketB = socketAOrSocketB;
    }

    public WifiSocketInfo getWifiSocketInfo() {
        return wifiSocketInfo;
    }

    public void setWifiSocketInfo(WifiSocketInfo wifiSocketInfo) {
        this.wifiSocketInfo = wifiSocketInfo;
    }

    @Override
    public String toString() {
        return "GetOrSetWifiSocketInfo{" +
                "getOrSet=" + getOrSet +
                ", socketAOrSocketB=" + socketAOrSocketB +
                ", wifiSocketInfo=" + wifiSocketInfo +
                '}';
    }
}
