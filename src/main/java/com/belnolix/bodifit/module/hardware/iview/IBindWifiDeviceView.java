package com.belnolix.bodifit.module.hardware.iview;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;

/**
 * 绑定无线设备
 */
public interface IBindWifiDeviceView extends BaseViewInterface {
    /**
     * 显示WifiSSID
     * @param message 设备返回消息
     */
    void showWifiSsid(String message);

    /**
     * 蓝牙配网 成功
     */
    void bindDeviceSuccess();

    /**
     * 蓝牙配网 失败
     */
    void bindDeviceFail();

    void startBind();

}
