/*
 * Treats a scan result as 5 GHz when its frequency lies strictly between 4900 and 5900 MHz; null
 * gives false.
 */
package com.utils;

import android.net.wifi.ScanResult;

/**
 * 网络相关工具
 */
public class NetworkTools {

	/**
	 * 是否为5G频段的WiFi（频率单位MHz，5G信道在4915~5865之间）
	 */
	public static boolean is5GWiFi(ScanResult scanResult) {
		if (scanResult == null) {
			return false;
		}
		return scanResult.frequency > 4900 && scanResult.frequency < 5900;
	}
}
