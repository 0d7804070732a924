/*
 * Reports which scale is bound to the account. An empty MAC means none is bound, and deviceType is
 * a string to compare against the listed names.
 */
package com.belnolix.bodifit.network.model.login.response;

/**
 * 用户信息：当前绑定的体脂秤
 */
public class UserInfoResponse {

    /**
     * 绑定的体脂秤MAC，没有绑定时为空
     */
    private String scalesMacAddress;
    /**
     * 绑定的秤的类型："bluetooth"、"oldbluetooth"、"wifi"、"80203"
     */
    private String deviceType;

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
