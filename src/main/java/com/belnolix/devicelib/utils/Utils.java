package com.belnolix.devicelib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 通用工具类
 */
public class Utils {

    private static final String MAC_REGEX = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
    private static final String DOMAIN_LABEL_REGEX = "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?";

    /**
     * MAC地址格式是否正确, 如 "AA:BB:CC:DD:EE:FF"(不区分大小写)
     */
    public static boolean isMac(String mac) {
        return !TextUtils.isEmpty(mac) && mac.matches(MAC_REGEX);
    }

    /**
     * 是否全部为数字(非空)
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 加解密: 数据与密钥逐字节异或, 密钥循环使用
     * BleController runs both outgoing and incoming bytes through this method with the same key,
     * so the cipher has to be its own inverse; a repeating-key XOR is.
     *
     * @param data 数据
     * @param key  密钥
     * @return 新数组, 原数据不变
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return data;
        }
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /**
     * 保留小数位数, 四舍五入
     *
     * @param value     数值
     * @param remainLen 小数位数
     */
    public static double getReservedDecimal(double value, int remainLen) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return 0;
        }
        return new BigDecimal(Double.toString(value)).setScale(remainLen, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 校验和: 各字节无符号值之和的低8位
     */
    public static byte getSumFromByteArray(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return (byte) (sum & 0xFF);
    }

    /**
     * 字节高4位是否等于低4位 (旧秤多包数据: 0x33 表示共3包的第3包, 即最后一包)
     */
    public static boolean High4BitEqualLow4Bit(byte b) {
        return ((b >> 4) & 0x0F) == (b & 0x0F);
    }

    /**
     * 字节低4位
     */
    public static int getLowBit4(byte b) {
        return b & 0x0F;
    }

    /**
     * 是否为IPv4地址, 如 192.168.1.1
     */
    public static boolean isIP(String ip) {
        return parseIPv4(ip) != -1;
    }

    /**
     * 是否为子网掩码: 合法IPv4地址, 且二进制为连续的1后接连续的0, 如 255.255.255.0
     */
    public static boolean isSubnetMask(String mask) {
        long value = parseIPv4(mask);
        if (value == -1) {
            return false;
        }
        long inverted = ~value & 0xFFFFFFFFL;
        // The inverted mask must be 2^n - 1 (0...01...1).
        return (inverted & (inverted + 1)) == 0;
    }

    /**
     * 是否为域名(或IP): 以点分隔的标签, 每段1-63个字母、数字或'-', 不以'-'开头或结尾, 总长不超过253
     */
    public static boolean isDomainName(String domainName) {
        if (TextUtils.isEmpty(domainName) || domainName.length() > 253) {
            return false;
        }
        String name = domainName.endsWith(".") ? domainName.substring(0, domainName.length() - 1) : domainName;
        if (name.isEmpty()) {
            return false;
        }
        for (String label : name.split("\\.", -1)) {
            if (!label.matches(DOMAIN_LABEL_REGEX)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析IPv4地址
     *
     * @return 32位数值, 不合法时返回-1
     */
    private static long parseIPv4(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return -1;
        }
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}")) {
                return -1;
            }
            int n = Integer.parseInt(part);
            if (n > 255) {
                return -1;
            }
            value = (value << 8) | n;
        }
        return value;
    }
}
