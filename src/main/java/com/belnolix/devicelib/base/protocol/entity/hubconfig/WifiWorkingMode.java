/*
 * Lists the Wi-Fi working modes AP, STA and the combined AP_STA with their integer codes 0 to 2.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

public enum WifiWorkingMode {
    //wifi 工作模式
    AP(0),  //ap 模式
    STA(1),  //sta 模式
    AP_STA(2);  //ap_sta 模式

    private int val;

    public static WifiWorkingMode getInstance(int val) {
        WifiWorkingMode[] values = WifiWorkingMode.values();
        // Indexes by ordinal, so 2 gives AP_STA and 3 returns null.
        if (val >= 0 && val < values.length) {
            return values[val];
        }
        return null;
    }

    private WifiWorkingMode(int var) {
        this.val = var;
    }

    public int getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "WifiWorkingMode{" +
                "val=" + val +
                "} " + super.toString();
    }
}
