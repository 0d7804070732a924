/*
 * Wraps a read or write of the Wifi working mode. A true getOrSet marks a read, which passes
 * isValid with a null mode. A write passes only with a non-null WifiWorkingMode.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

//获取/设置Wifi工作模式
public class GetOrSetWifiWorkingMode {
    private boolean getOrSet;
    private WifiWorkingMode wifiWorkingMode;//Wifi工作模式，以下附带值

    public static boolean isValid(GetOrSetWifiWorkingMode getOrSetWifiWorkingMode) {
        if (getOrSetWifiWorkingMode == null) return false;
        // Only null-ness is checked, so a write accepts any WifiWorkingMode constant.
        return getOrSetWifiWorkingMode.isGetOrSet() || getOrSetWifiWorkingMode.getWifiWorkingMode() != null;
    }

    public GetOrSetWifiWorkingMode(boolean getOrSet, WifiWorkingMode wifiWorkingMode) {
        this.getOrSet = getOrSet;
        this.wifiWorkingMode = wifiWorkingMode;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public WifiWorkingMode getWifiWorkingMode() {
        return wifiWorkingMode;
    }

    public void setWifiWorkingMode(WifiWorkingMode wifiWorkingMode) {
        this.wifiWorkingMode = wifiWorkingMode;
    }

    @Override
    public String toString() {
        return "GetOrSetWifiWorkingMode{" +
                "getOrSet=" + getOrSet +
                ", wifiWorkingMode=" + wifiWorkingMode +
                '}';
    }
}
