/*
 * Stand-in for the ESPTouch (Espressif SmartConfig) Wi-Fi helper, repackaged as
 * com.belnolix.wifi.util: a plain replacement written for this project. It reads the Wi-Fi the
 * phone is connected to from the system's ConnectivityManager and WifiManager.
 */
package com.belnolix.wifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.Charset;

public class EspWifiAdminSimple {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context;
    }

    /**
     * @return the SSID of the connected Wi-Fi without quotes, or null when Wi-Fi is not connected
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = connectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return the BSSID (access point MAC) of the connected Wi-Fi, or null when not connected
     */
    public String getWifiConnectedBssid() {
        WifiInfo info = connectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * The SSID in the one-char-per-byte form the provisioning protocol sends: an ASCII SSID is
     * returned as it is; otherwise each byte of its UTF-8 encoding becomes one char.
     */
    public String getWifiConnectedSsidAscii(String ssid) {
        if (ssid == null) {
            return null;
        }
        for (int i = 0; i < ssid.length(); i++) {
            if (ssid.charAt(i) > 0x7f) {
                byte[] utf8 = ssid.getBytes(Charset.forName("UTF-8"));
                return new String(utf8, Charset.forName("ISO-8859-1"));
            }
        }
        return ssid;
    }

    /** The connection info while Wi-Fi is connected, else null. */
    private WifiInfo connectionInfo() {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null || !wifiNetwork.isConnected()) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
