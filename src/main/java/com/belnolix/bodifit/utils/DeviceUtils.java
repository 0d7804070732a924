/*
 * Classifies scale device ids and the short server-side type codes that go with them. A device id
 * is a MAC in one of three spellings, a ten-digit number whose first three digits are 100 to 103,
 * or the prefix 80203 followed by a colon-separated MAC. The matchers turn an id into a string
 * label, a manufacturer label or one of the integer DEVICE_TYPE_* constants. Five-digit brief info
 * splits into a three-digit manufacturer and a two-digit device type. Other helpers decode a
 * device id from advertised manufacturer data, build and unpack the 80203 form, and compare the
 * IMEI a device was bound with against the phone's own.
 */
package com.belnolix.bodifit.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belnolix.devicelib.broadcastingscale.protocol.codec.Decoder;

import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.Utils;

/**
 * 设备相关的工具类
 */
public class DeviceUtils {

    /**
     * Brief info is exactly five digits: MANUFACTURER_LEN digits of manufacturer followed by
     * DEVICE_TYPE_LEN digits of device type, e.g. 80203 is manufacturer 802 with type 03.
     */
    private final static String DEV_BRIEF_INFO_MATCH_RULE = "^\\d{5}$";
    // 字符串占几个字节的逻辑
    public static final int DEV_BRIEF_INFO_LEN = 5;

    /** 厂商 之 FitCare */
    public static final String MANUFACTURER_FITCARE = "800";
    /** 厂商 之 乐福 */
    public static final String MANUFACTURER_LEFU = "801";
    /** 厂商 之 芯海 */
    public static final String MANUFACTURER_CHIP_SEA = "802";

    // 字符串占几个字节的逻辑
    public static final int MANUFACTURER_LEN = 3;

    // 设备类型
    public static final String SER_DEVICE_TYPE_BT = "01";
    public static final String SER_DEVICE_TYPE_WIFI = "02";
    public static final String SER_DEVICE_TYPE_BT_BROADCAST = "03";
    // 字符串占几个字节的逻辑
    public static final int DEVICE_TYPE_LEN = 2;
    private static final String DEV_DEVICE_TYPE_INFO_MATCH_RULE = "^\\d{2}$";

    // MAC长度
    public static final int MAC_DEV_ID_LEN = 17;
    // 设备id长度
    public static final int DIGITAL_DEV_ID_LEN_NEW_BT_WIFI_SCALE = 10;
    /**
     * 5 + 17 = 22: the five-character 80203 prefix followed by a colon-separated MAC.
     */
    public static final int DIGITAL_DEV_ID_LEN_BROADCAST_BT_SCALE_ANDROID = 5 + MAC_DEV_ID_LEN;
    /**
     * 41 is the five-character prefix plus the 36-character hex-and-hyphen body required by
     * DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_IOS.
     */
    public static final int DIGITAL_DEV_ID_LEN_BROADCAST_BT_SCALE_IOS = 41;
    // 手机端设备id长度
    public static final int PHONE_DEV_ID_LEN_BROADCAST_BT_SCALE_ANDROID = MAC_DEV_ID_LEN - 2;
    public static final int PHONE_DEV_ID_LEN_BROADCAST_BT_SCALE_IOS = 36;


    // 设备id逻辑
    private final static String DIGITAL_DEV_ID_NEW_BT_WIFI_SCALE_BASE_MATCH_RULE = "^\\d{10}$";
    /**
     * Only the character set and length are checked here. Callers also run isMac on the part after
     * the prefix, and with 17 characters and no hyphen allowed, that accepts only the colon
     * spelling.
     */
    private final static String DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID = "^80203[a-fA-F0-9\\:]{17}$";
    public static final String DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_IOS = "^80203[0-9a-fA-F\\-]{36}$";

    /**
     * Return values of getDevType, which gives -1 for an unrecognised id.
     */
    public static final int DEVICE_TYPE_OLD_BT = 0; // 之前老蓝牙秤逻辑
    public static final int DEVICE_TYPE_BT = 1; // 新蓝牙秤逻辑
    public static final int DEVICE_TYPE_WIFI = 2; // wifi秤逻辑
    public static final int DEVICE_TYPE_BROADCAST_BT = 3; // 芯海广播逻辑蓝牙秤


    /**
     * 检测MAC格式是否正确
     *
     * @param MAC mac地址
     * @return 有效: true; 无效: false
     */
    public static boolean isMac(String MAC) {
        // Null or empty input is never a MAC.
        if (TextUtils.isEmpty(MAC)) {
            return false;
        }
        // Accepts six hex pairs joined by colons, by hyphens or not joined at all, in either
        // letter case, e.g. aa-BB-cc-DD-ee-FF and AABBCCDDEEFF both pass.
        String regex3 = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        String regex2 = "([A-Fa-f0-9]{2}-){5}[A-Fa-f0-9]{2}";
        String regex = "([A-Fa-f0-9]{2}){6}";
        if (MAC.matches(regex3) || MAC.matches(regex2) || MAC.matches(regex)) {
            return true;
        }
        return false;
    }

    /**
     * 设备id检测
     *
     * @param deviceId 设备id
     * @return 有效：true；无效：false
     */
    public static boolean isDeviceIdValid(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return false;
        // Dispatches on length so each rule is tried only for its own format: 10 for numeric ids,
        // 22 for the Android broadcast form, 41 for the iOS form and 17 for a separated MAC. A
        // bare twelve-character MAC reaches default and is rejected even though isMac accepts it.
        switch (deviceId.length()) {
            case DIGITAL_DEV_ID_LEN_NEW_BT_WIFI_SCALE:
                // For example, 1021234567 passes and 1041234567 fails on its prefix.
                return deviceId.matches(DIGITAL_DEV_ID_NEW_BT_WIFI_SCALE_BASE_MATCH_RULE) && (deviceId.startsWith("100") || deviceId.startsWith("101") || deviceId.startsWith("102") || deviceId.startsWith("103"));
            case DIGITAL_DEV_ID_LEN_BROADCAST_BT_SCALE_ANDROID:
                // The part after 80203 must itself be a MAC, so 80203AA:BB:CC:DD:EE:FF passes.
                return deviceId.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID) && isMac(deviceId.substring(5));
            case DIGITAL_DEV_ID_LEN_BROADCAST_BT_SCALE_IOS:
                // iOS格式的设备id在此不视为有效
                deviceId.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_IOS);
                return false;
            case MAC_DEV_ID_LEN:
                return isMac(deviceId);
            default:
                return false;
        }
    }

    /**
     * 根据厂商自己定义的广播数据解析出对应的设备id字符串
     * @param manufacturerData 厂商自己定义的广播数据
     * @return 对应的设备id字符串
     */
    public static String getDeviceIdStr(byte[] manufacturerData) {
        // When decoding fails this yields the string -1.
        return String.valueOf(getDeviceId(manufacturerData));
    }

    /**
     * 根据厂商自己定义的广播数据解析出对应的设备id
     * @param manufacturerData 厂商自己定义的广播数据
     * @return 对应的设备id
     */
    public static long getDeviceId(byte[] manufacturerData) {
        byte[] deviceIdByte = Decoder.decodeManufacturerData(manufacturerData);
        // The decoded bytes are read as one long by HexUtil, and a null result from the decoder
        // maps to -1 instead of being converted.
        return (deviceIdByte != null) ? HexUtil.byteArrayToLong(deviceIdByte) : -1;
    }

    /**
     * 检测设备id是否符合定义的 设备分析 逻辑
     *
     * @param deviceId 设备id
     * @return 有效: true; 无效: false
     */
    public static boolean checkDeviceTypeDefinedBySerByDeviceId(String deviceId) {
        // The id is first turned into a label, or null, which is then tested, so an unrecognised
        // id ends as false.
        return isDeviceTypeDefinedBySer(getDeviceTypeDefinedBySer(deviceId));
    }

    /**
     * 检测是否为所定义的设备类型
     */
    public static boolean isDeviceTypeDefinedBySer(String deviceTypeDefinedBySer) {
        if (deviceTypeDefinedBySer == null) return false;
        // Five-digit codes are split into manufacturer and type, and only these pairs pass: 800
        // with 01, 801 with 01 or 02, and 802 with 03. For example, 80102 is true and 80003 false.
        // The switch never sees null here because the regex has already matched.
        if (deviceTypeDefinedBySer.matches(DEV_BRIEF_INFO_MATCH_RULE)) {
            String manufacturer = getManufacturerByDevBriefInfo(deviceTypeDefinedBySer);
            String devType = getDevTypeByDevBriefInfo(deviceTypeDefinedBySer);
            switch (manufacturer) {
                case MANUFACTURER_FITCARE:
                    return SER_DEVICE_TYPE_BT.equals(devType);
                case MANUFACTURER_LEFU:
                    return SER_DEVICE_TYPE_BT.equals(devType) || SER_DEVICE_TYPE_WIFI.equals(devType);
                case MANUFACTURER_CHIP_SEA:
                    return SER_DEVICE_TYPE_BT_BROADCAST.equals(devType);
            }
            return false;
        }
        // Any other string passes only if it is one of the three labels produced by
        // getDeviceTypeDefinedBySer; that method's fourth label, 80203, is handled above as brief
        // info.
        return "bluetooth".equals(deviceTypeDefinedBySer) || "oldbluetooth".equals(deviceTypeDefinedBySer) || "wifi".equals(deviceTypeDefinedBySer);
    }

    /**
     * Returns the first three digits of a valid five-digit code, or null for null or any other
     * shape.
     */
    public static String getManufacturerByDevBriefInfo(String deviceBriefInfo) {
        if (deviceBriefInfo == null || !deviceBriefInfo.matches(DEV_BRIEF_INFO_MATCH_RULE)) return null;

        // 厂商
        return deviceBriefInfo.substring(0, MANUFACTURER_LEN);
    }

    /**
     * Returns the last two digits of a valid five-digit code, or null otherwise.
     */
    public static String getDevTypeByDevBriefInfo(String deviceBriefInfo) {
        if (deviceBriefInfo == null || !deviceBriefInfo.matches(DEV_BRIEF_INFO_MATCH_RULE)) return null;

        // 设备类型
        return deviceBriefInfo.substring(MANUFACTURER_LEN);
    }

    /**
     * 根据deviceId获取所定义的设备类型
     *
     * @param deviceId 设备id
     * @return 所定义的设备类型
     */
    public static String getDeviceTypeDefinedBySer(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return null;
        // Ten-digit ids map by prefix: 100 and 101 are bluetooth, 102 and 103 wifi. Other
        // ten-digit ids fall through and, not being MACs, give null.
        if (deviceId.matches(DIGITAL_DEV_ID_NEW_BT_WIFI_SCALE_BASE_MATCH_RULE)) {
            if (deviceId.startsWith("100") || deviceId.startsWith("101")) return "bluetooth";
            if (deviceId.startsWith("103") || deviceId.startsWith("102")) return "wifi";
        }
        // A valid Android broadcast id maps to 80203, which isDeviceTypeDefinedBySer reads as
        // manufacturer 802 with type 03.
        if (deviceId.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID)) {
            deviceId = deviceId.substring(5);
            return isMac(deviceId) ? "80203" : null;
        }
        // Anything left is accepted only as a plain MAC, in any spelling isMac allows.
        return isMac(deviceId) ? "oldbluetooth" : null;
    }


    /**
     * 检测设备id是否符合所定义的设备厂商标识
     */
    public static boolean checkDeviceManufacturerDefinedBySerByDeviceId(String deviceId) {
        // As with the device type check, a null label from an unrecognised id yields false.
        return isDeviceManufacturerDefinedBySer(getDeviceManufacturerDefinedBySer(deviceId));
    }

    /**
     * 检测是否为所定义的设备厂商标识
     */
    public static boolean isDeviceManufacturerDefinedBySer(String deviceManufacturerDefinedBySer) {
        if (TextUtils.isEmpty(deviceManufacturerDefinedBySer)) return false;
        // Only the three labels returned by getDeviceManufacturerDefinedBySer pass.
        return "le".equals(deviceManufacturerDefinedBySer) || "oldscale".equals(deviceManufacturerDefinedBySer) || "xinhai".equals(deviceManufacturerDefinedBySer);
    }

    /**
     * 根据deviceId获取所定义的设备厂商标识
     *
     * @param deviceId 设备id
     * @return 所定义的设备厂商标识
     */
    public static String getDeviceManufacturerDefinedBySer(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return null;
        // All four numeric prefixes 100 to 103 give le. The broadcast form gives xinhai and a
        // plain MAC gives oldscale, checked in the same order as getDeviceTypeDefinedBySer.
        if (deviceId.matches(DIGITAL_DEV_ID_NEW_BT_WIFI_SCALE_BASE_MATCH_RULE)) {
            if (deviceId.startsWith("100") || deviceId.startsWith("103") || deviceId.startsWith("101") || deviceId.startsWith("102")) return "le";
        }
        if (deviceId.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID)) {
            deviceId = deviceId.substring(5);
            return isMac(deviceId) ? "xinhai" : null;
        }
        return isMac(deviceId) ? "oldscale" : null;
    }

    /**
     * 获取设备类型
     *
     * @param deviceTypeDefinedBySer 设备简要信息（厂商+设备类型）或所定义的设备类型
     * @param deviceId                设备号，新数据为10位数字，mac地址格式或者业务id
     * @return 设备类型
     */
    public static int getDevType(String deviceTypeDefinedBySer, String deviceId) {
        if (deviceTypeDefinedBySer == null || deviceId == null)
            return -1;
        // With brief info, the id is classified only when manufacturer and type form an accepted
        // pair; otherwise type stays -1. For example, 80001 with 1001234567 gives 1, while 80002
        // with the same id gives -1. The result still comes from the id alone.
        if (deviceTypeDefinedBySer.matches(DEV_BRIEF_INFO_MATCH_RULE)) {
            int type = -1;
            String manufacturer = getManufacturerByDevBriefInfo(deviceTypeDefinedBySer);
            String devType = getDevTypeByDevBriefInfo(deviceTypeDefinedBySer);
            switch (manufacturer) {
                case MANUFACTURER_FITCARE:
                    if (SER_DEVICE_TYPE_BT.equals(devType)) {
                        type = getDevType(deviceId);
                    }
                    break;
                case MANUFACTURER_LEFU:
                    if (SER_DEVICE_TYPE_BT.equals(devType)) {
                        type = getDevType(deviceId);
                    }
                    if (SER_DEVICE_TYPE_WIFI.equals(devType)) {
                        type = getDevType(deviceId);
                    }
                    break;
                case MANUFACTURER_CHIP_SEA:
                    if (SER_DEVICE_TYPE_BT_BROADCAST.equals(devType)) {
                        type = getDevType(deviceId);
                    }
                    break;
            }
            return type;
        }
        // Any label that is not brief info, recognised or not, is ignored and the id alone
        // decides.
        return getDevType(deviceId);
    }

    public static int getDevType(String MACOrDigital) {
        if (MACOrDigital == null) return -1;
        // A MAC is tested first, so a bare or separated MAC always gives DEVICE_TYPE_OLD_BT.
        if (isMac(MACOrDigital)) return DEVICE_TYPE_OLD_BT;
        int type = -1;
        // For example, 1021234567 gives DEVICE_TYPE_WIFI, while a ten-digit id with another prefix
        // stays -1.
        if (MACOrDigital.matches(DIGITAL_DEV_ID_NEW_BT_WIFI_SCALE_BASE_MATCH_RULE)) {
            if (MACOrDigital.startsWith("100") || MACOrDigital.startsWith("101")) {
                type = DEVICE_TYPE_BT;
            }
            if (MACOrDigital.startsWith("102") || MACOrDigital.startsWith("103")) {
                type = DEVICE_TYPE_WIFI;
            }
        }
        // Broadcast forms are tested last. Their lengths of 22 and 41 never overlap a ten-digit
        // id, so they never replace an earlier result.
        if ((MACOrDigital.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID) && isMac(MACOrDigital.substring(5))) ||
                (MACOrDigital.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_IOS))) {
            type = DEVICE_TYPE_BROADCAST_BT;
        }
        return type;
    }

    public static boolean isBleDev(String deviceId) {
        // An unrecognised id gives -1, which is neither BLE nor WiFi.
        return isBleDevType(getDevType(deviceId));
    }

    public static boolean isBleDevType(int type) {
        // Old, new and broadcast bluetooth scales all count as BLE.
        return type == DEVICE_TYPE_OLD_BT || type == DEVICE_TYPE_BT || type == DEVICE_TYPE_BROADCAST_BT;
    }

    public static boolean isWiFiDev(String deviceId) {
        return isWiFiDevType(getDevType(deviceId));
    }

    public static boolean isWiFiDevType(int type) {
        return type == DEVICE_TYPE_WIFI;
    }

    /**
     * 获取芯海蓝牙广播设备适用于安卓端的设备id
     */
    public static String getTargetFormatBroadcastBtScaleAndroidDevId(Context context, String MAC) {
        // Builds the 22-character Android broadcast id, e.g. AA:BB:CC:DD:EE:FF becomes
        // 80203AA:BB:CC:DD:EE:FF. The context is only checked for null.
        if (context == null || !Utils.isMac(MAC)) return null;
        return MANUFACTURER_CHIP_SEA + "03" + MAC;
    }

    /**
     * 获取芯海蓝牙广播设备的MAC地址
     */
    public static String getBroadcastBtScaleMac(String deviceId) {
        // isDeviceIdValid runs first, so a null id returns null through short-circuiting before
        // matches is called. Only the Android form yields the MAC after the five-character prefix.
        if (!isDeviceIdValid(deviceId) || !deviceId.matches(DIGITAL_DEV_ID_BROADCAST_BT_SCALE_BASE_MATCH_RULE_ANDROID)) return null;
        return deviceId.substring(5);
    }

    /**
     * 获取系统的IMEI
     */
    public static String getSystemIMEI(Context context) {
        if (context == null) return null;
        String imei = null;
        // Without READ_PHONE_STATE the method returns null without querying, since the telephony
        // call needs that permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return imei;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception from the query is printed and null is returned.
        try{
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) { e.printStackTrace();}
        return imei;
    }

    /**
     * 删除多余的设备，判断condition：1、设备类型为芯海蓝牙广播秤；2、绑定该设备的imei与本机imei不一致
     */
    public static boolean needRemoveDev(Context context, String imeiWhichBindETDev, String deviceId) {
        // A missing context or an empty bound IMEI never triggers removal.
        if (context == null || imeiWhichBindETDev == null || imeiWhichBindETDev.length() == 0) return false;
        // When the local IMEI cannot be read it is null, and no device is marked for removal.
        String systemIMEI = getSystemIMEI(context);
        if (systemIMEI == null) return false;
        // Removal needs both a broadcast-scale id and a bound IMEI that differs from this phone's.
        // For example, an 80203 id bound on another phone gives true, while a ten-digit id never
        // does.
        return (getDevType(deviceId) == DEVICE_TYPE_BROADCAST_BT) && !imeiWhichBindETDev.equals(systemIMEI);
    }
}
