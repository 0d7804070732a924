/*
 * Callback interface through which hub configuration readings are delivered, with one method per
 * kind of value: login state, software, hardware and firmware versions, battery level, remarks,
 * Wi-Fi mode, status, station info and scan results, server socket, IP info, network mode and 4G
 * APN. Two methods pair their value with a success flag. Remarks and APN data arrive as raw byte
 * arrays, so decoding them is left to the implementer.
 */
package com.belnolix.devicelib.hubconfig.api.interfaces;

import com.belnolix.devicelib.base.protocol.entity.hubconfig.HubIpInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.InternalOrExternalNetMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.LoginStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.ScannedWifiInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStaInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiWorkingMode;

import java.util.List;

/**
 * Desp: HubConfig 实时数据监听接口。
 */
public interface RealTimeDataListener {
    /**
     * 获取登录状态
     */
    void onGotLoginStatus(LoginStatus loginStatus);

    /**
     * 获取登录指定密码是否成功
     */
    void onGotLoginPwd(boolean isSuccess, String password);

    /**
     * 获取手环或Hub软件版本号
     */
    void onGotSoftwareVersion(String softwareVersion);

    /**
     * 获取手环或Hub硬件版本号
     */
    void onGotHardwareVersion(String hardwareVersion);

    /**
     * Delivers the firmware version as a string, alongside the software and hardware versions
     * above.
     */
    void onGotFirmwareVersion(String firmwareVersion);

    /**
     * 获取电量
     */
    void onGotBatteryLevel(int batteryLevel);

    /**
     * 获取备注
     */
    void onGotHubRemarksInfo(byte[] remarks);

    /**
     * 获取WiFi工作模式。
     */
    void onGotWifiWorkingMode(WifiWorkingMode workingMode);

    /**
     * 获取WiFi连接状态。
     */
    void onGotWifiStatus(WifiStatus wifiStatus);

    /**
     * 获取WIFI STA信息
     */
    void onGotWifiStaInfo(WifiStaInfo wifiStaInfo);

    /**
     * 获取扫描到的WIFI列表
     */
    void onGotWifiList(List<ScannedWifiInfo> scannedWifiInfos);

    /**
     * 获取服务器Socket信息
     */
    void onGotWifiSocketInfo(boolean isSuccess, WifiSocketInfo wifiSocketInfo);

    /**
     * 获取HUB的IP信息
     */
    void onGotHubIpInfo(HubIpInfo hubIpInfo);

    /**
     * 获取当前网络模式。
     */
    void onGotInternalOrExternalNetMode(InternalOrExternalNetMode internalOrExternalNetMode);

    /**
     * 获取4G APN信息
     */
    void onGot4GAPNInfo(byte[] apnInfo);
}
