/*
 * Holds station-mode Wi-Fi credentials (SSID, password, authentication mode, encryption method)
 * with static validators and text-to-enum parsers. isValid checks the SSID and asks for a password
 * only when the network is not open-and-unencrypted. The String validators encode with the
 * platform default charset and defer to the byte[] forms, so the 32 limits are byte counts.
 * getAuthMode and getEncryptionAlgorithm turn free-form descriptions into constants by substring
 * matching, and getInstance maps integer codes by position.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import android.text.TextUtils;

public class WifiStaInfo {
    //SSID 最大长度32
    private String ssid;
    //密码 最大长度32
    private String pwd;
    //AuthMode 认证模式
    private AuthMode authMode;
    //EncryptionAlgorithm 加密方法
    private EncryptionAlgorithm encryptionAlgorithm;

    //判断Wi-Fi 参数是否有效
    public static boolean isValid(WifiStaInfo wifiStaInfo) {
        // A password is required unless authMode is OPEN and encryptionAlgorithm is NONE together.
        // OPEN with WEP_H, or a null mode, still needs a valid password, while OPEN with NONE
        // passes with a null password. Null modes are not otherwise rejected.
        if (wifiStaInfo == null ||
                !isValidSSID(wifiStaInfo.getSsid()) ||
                ((wifiStaInfo.authMode != AuthMode.OPEN || wifiStaInfo.encryptionAlgorithm != EncryptionAlgorithm.NONE)
                        && !isValidWifiPwd(wifiStaInfo.getPwd()))) {
            return false;
        }
        return true;
    }

    //判断SSID是否有效
    public static boolean isValidSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // With Android's UTF-8 default, the 32-byte limit means 11 three-byte characters (33
        // bytes) fail, even though 11 characters is short.
        return isValidSSID(ssid.getBytes());
    }

    public static boolean isValidSSID(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        String ssid = new String(bytes);
        // Decoding and then re-checking for emptiness catches a zero-length array. The limit
        // applies to raw bytes, 1..32.
        return !TextUtils.isEmpty(ssid) && bytes.length >= 1 && bytes.length <= 32;
    }

    //判断wifi密码是否有效
    public static boolean isValidWifiPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        return isValidWifiPwd(pwd.getBytes());
    }

    public static boolean isValidWifiPwd(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        String pwd = new String(bytes);
        // Same 1..32 byte rule as the SSID. A one-byte password is accepted, since no lower bound
        // beyond non-empty is applied.
        return !TextUtils.isEmpty(pwd) && bytes.length >= 1 && bytes.length <= 32;
    }

    public WifiStaInfo() {
    }

    public WifiStaInfo(String ssid, String pwd, AuthMode authMode, EncryptionAlgorithm encryptionAlgorithm) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.authMode = authMode;
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    @Override
    public String toString() {
        return "WifiStaInfo{" +
                "ssid='" + ssid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", authMode=" + authMode +
                ", encryptionAlgorithm=" + encryptionAlgorithm +
                '}';
    }

    //Wi-Fi 认证模式
    public enum AuthMode {
        INVALID(0), // 无效
        OPEN(1), // 对应 OPEN
        SHARED(2), // 对应 SHARED
        WPAPSK(3), // 对应 WPAPSK WPA1PSK
        WAP2PSK(4); //对应 WPA2PSK

        private int val;

        public static AuthMode getInstance(int val) {
            AuthMode[] values = AuthMode.values();
            // Looks up by ordinal, which matches val only while the constants keep their 0..4
            // order. For example, 3 gives WPAPSK and 5 gives null.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        /**
         * Matching is by substring and only in all-uppercase or all-lowercase spellings, so
         * "Wpa2Psk" gives INVALID. Null or empty input also gives INVALID rather than null.
         */
        public static AuthMode getAuthMode(String authMode) {
            if (TextUtils.isEmpty(authMode)) {
                return INVALID;
            }
            AuthMode mode;
            // WPA2PSK is tested first, so a combined description like "WPAPSK/WPA2PSK" resolves to
            // WAP2PSK. Likewise, the WPA checks come before SHARED and OPEN, so mixed text
            // resolves to the earlier match.
            if (authMode.contains("WPA2PSK") || authMode.contains("wpa2psk")) {
                mode = WAP2PSK;
            } else if (authMode.contains("WPAPSK") || authMode.contains("wpapsk") ||
                    authMode.contains("WPA1PSK") || authMode.contains("wpa1psk")) {
                mode = WPAPSK;
            } else if (authMode.contains("SHARED") || authMode.contains("shared")) {
                mode = SHARED;
            } else if (authMode.contains("OPEN") || authMode.contains("open")) {
                mode = OPEN;
            } else {
                mode = INVALID;
            }
            return mode;
        }

        private AuthMode(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return "AuthMode{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }

    //Wi-Fi 加密方法
    public enum EncryptionAlgorithm {
        INVALID(0), //无效
        NONE(1), //对应 NONE
        WEP_H(2), //对应 WEP_H WEP-H
        WEP_A(3), //对应 WEP_A WEP-A
        TKIP(4), //对应 TKIP
        AES(5); //对应 AES

        private int val;

        public static EncryptionAlgorithm getInstance(int val) {
            EncryptionAlgorithm[] values = EncryptionAlgorithm.values();
            // Ordinal lookup again: 5 gives AES, and 6 or any negative value gives null.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        /**
         * Uses the same substring, two-case matching as getAuthMode; null or empty input gives
         * INVALID.
         */
        public static EncryptionAlgorithm getEncryptionAlgorithm(String encryptionAlgorithm) {
            if (TextUtils.isEmpty(encryptionAlgorithm)) {
                return INVALID;
            }

            EncryptionAlgorithm algorithm = INVALID;
            // Order decides mixed input: "TKIPAES" gives AES because AES is checked before TKIP.
            // Both the underscore and hyphen forms of the WEP names match.
            if (encryptionAlgorithm.contains("AES") || encryptionAlgorithm.contains("aes")) {
                algorithm = AES;
            } else if (encryptionAlgorithm.contains("TKIP") || encryptionAlgorithm.contains("tkip")) {
                algorithm = TKIP;
            } else if (encryptionAlgorithm.contains("WEP_A") || encryptionAlgorithm.contains("wep_a")
                    || encryptionAlgorithm.contains("WEP-A") || encryptionAlgorithm.contains("wep-a")) {
                algorithm = WEP_A;
            } else if (encryptionAlgorithm.contains("WEP_H") || encryptionAlgorithm.contains("wep_h")
                    || encryptionAlgorithm.contains("WEP-H") || encryptionAlgorithm.contains("wep-h")) {
                algorithm = WEP_H;
            } else if (encryptionAlgorithm.contains("NONE") || encryptionAlgorithm.contains("none")) {
                algorithm = NONE;
            } else {
                algorithm = INVALID;
            }
            return algorithm;
        }

        private EncryptionAlgorithm(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return "EncryptionAlgorithm{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }
}
