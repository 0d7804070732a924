/*
 * Lists the Wifi modules that requests and replies tell apart, each with a number.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

public enum WifiModel {//传输获取/设置Wifi信息时需要用该值区分
    G2(0),
    A21(1),
    D2(2);

    private int val;

    /**
     * Looks up a constant by its position in values(), which matches each val. 1 gives A21, and
     * values outside 0 to 2 give null.
     */
    public static WifiModel getInstance(int val) {
        WifiModel[] values = WifiModel.values();
        if (val < 0  || val >= values.length) return null;
        return values[val];
    }

    WifiModel(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "WifiModel{" +
                "val=" + val +
                "} " + super.toString();
    }
}
