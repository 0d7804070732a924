package cn.belnolix.scalewifi.api.impl;

/**
 * ScaleWiFiConfig reports the outcome of one provisioning attempt through these, once per
 * attempt and always on the Android main thread. An attempt ended by ScaleWiFiConfig.close()
 * reports nothing.
 */
public interface OnScaleWiFiConfigResultListener {
    /**
     * AP模式配网结果的通知
     *
     * @param success true秤已确认收到路由器的SSID和密码 否则失败（拒绝、出错或超时）
     */
    void onApConfigResult(boolean success);

    /**
     * SmartLink模式配网结果的通知
     *
     * @param success true收到秤的确认应答 否则失败（拒绝或超时）
     */
    void onSmartLinkConfigResult(boolean success);
}
