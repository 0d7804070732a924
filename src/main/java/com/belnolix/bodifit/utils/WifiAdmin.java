/*
 * Reads the SSID of the Wi-Fi network the device is connected to, and returns null whenever no
 * usable name exists. The WifiManager is fetched once in the constructor and reused for every
 * query.
 */
package com.belnolix.bodifit.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * WiFi相关的工具类
 */
public class WifiAdmin {

    /**
     * SSID the system reports when no network is connected or the SSID may not be read.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        // The application context avoids holding on to an Activity. getSystemService can still
        // give null, which the getter checks first.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取当前连接的WiFi名称
     *
     * @return 去掉引号的SSID，未连接WiFi时为null
     */
    public String getWifiConnectedSsid() {
        if (mWifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Network ID -1 means the device is not associated with any network.
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        // An empty value or the system placeholder is reported as no connection.
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // 系统返回的SSID带有双引号
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            // Strips one pair of surrounding quotes, so a quoted "Home" becomes Home; an SSID
            // without quotes is kept as is.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // A bare pair of quotes leaves an empty string, which is also reported as null.
        return TextUtils.isEmpty(ssid) ? null : ssid;
    }
}
