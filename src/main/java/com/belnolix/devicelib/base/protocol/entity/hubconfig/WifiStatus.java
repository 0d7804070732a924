/*
 * Pairs a Wi-Fi configuration state with a connection state, each a nested enum decoded from
 * integer codes by getInstance. isValid accepts an instance only when both parts are set. The only
 * constructor takes both values, but the setters can still clear either one.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

public class WifiStatus {
    //wifi配置状态
    private WifiConfigStatus wifiConfigStatus;
    //wifi连接状态
    private WifiConnectionStatus wifiConnectionStatus;

    /**
     * Null input, or either state left null, yields false. The enum values themselves are not
     * further constrained, so ConfigureFailed with CONNECTED still passes.
     */
    public static boolean isValid(WifiStatus wifiStatus) {
        if (wifiStatus == null) {
            return false;
        }
        return wifiStatus.getWifiConfigStatus() != null &&
                wifiStatus.getWifiConnectionStatus() != null;
    }

    public WifiStatus(WifiConfigStatus wifiConfigStatus, WifiConnectionStatus wifiConnectionStatus) {
        this.wifiConfigStatus = wifiConfigStatus;
        this.wifiConnectionStatus = wifiConnectionStatus;
    }

    public WifiConfigStatus getWifiConfigStatus() {
        return wifiConfigStatus;
    }

    public void setWifiConfigStatus(WifiConfigStatus wifiConfigStatus) {
        this.wifiConfigStatus = wifiConfigStatus;
    }

    public WifiConnectionStatus getWifiConnectionStatus() {
        return wifiConnectionStatus;
    }

    public void setWifiConnectionStatus(WifiConnectionStatus wifiConnectionStatus) {
        this.wifiConnectionStatus = wifiConnectionStatus;
    }

    @Override
    public String toString() {
        return "WifiStatus{" +
                "wifiConfigStatus=" + wifiConfigStatus +
                ", wifiConnectionStatus=" + wifiConnectionStatus +
                '}';
    }

    public static enum WifiConfigStatus {
        Idle(0), // 空闲状态
        Busy(1), // 繁忙状态
        ConfigureFailed(2), // 配置失败状态
        ConfigureSuccess(3); // 配置成功状态

        private int val;

        public static WifiConfigStatus getInstance(int val) {
            WifiConfigStatus[] values = WifiConfigStatus.values();
            // Looks up by ordinal, which equals val only while the four constants stay in 0..3
            // order; 4 or -1 returns null.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        private WifiConfigStatus(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            // The output shows both the numeric val and, through the enum's default toString, the
            // constant name, for example "WifiConfigStatus{val=2} ConfigureFailed".
            return "WifiConfigStatus{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }

    public static enum WifiConnectionStatus {
        UNCONNECTED(0), // 未连接
        CONNECTED(1); //已连接

        private int val;

        public static WifiConnectionStatus getInstance(int val) {
            WifiConnectionStatus[] values = WifiConnectionStatus.values();
            // Same ordinal lookup: 0 gives UNCONNECTED, 1 gives CONNECTED, and anything else gives
            // null, which makes isValid fail if that null is stored.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        private WifiConnectionStatus(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return "WifiConnectionStatus{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }
}
