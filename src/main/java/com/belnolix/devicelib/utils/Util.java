package com.belnolix.devicelib.utils;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * 协议工具类
 */
public class Util {

    /**
     * 循环序号: (base + seq) % max
     * 传输层多包序号 0-15 循环
     */
    public static byte CIRCULAR_INC_RET(byte base, int seq, byte max) {
        return (byte) ((base + seq) % max);
    }

    /**
     * 校验和: init 加上 buf[from, to) 各字节的无符号值, 取低8位
     * The transport frames ([FF][flags][len][data..][checksum]) call their last byte "校验和"
     * (checksum = sum), but the code holds no sample transport frame to confirm the algorithm.
     * This is the plain sum of bytes that every other frame of the SDK uses for its "校验和"
     * (old tracker, heart-rate belt, old scale), e.g. E0 02 00 -> E2.
     *
     * @param init 初始值
     * @param buf  数据
     * @param from 起始位置(含)
     * @param to   结束位置(不含)
     * @return 0-255
     */
    public static int get_checksum(int init, byte[] buf, int from, int to) {
        int sum = init;
        for (int i = from; i < to; i++) {
            sum += buf[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    /**
     * 将 src[from, to) 追加到 list
     */
    public static void byteToList(byte[] src, int from, int to, List<Byte> list) {
        for (int i = from; i < to; i++) {
            list.add(src[i]);
        }
    }

    /**
     * 十六进制字符串转字节数组, 每两个字符一个字节 ("0AFF" -> {0x0A, 0xFF}); 末尾多出的单个字符被忽略
     */
    public static byte[] hexStringToByte(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        char[] chars = hex.toUpperCase(Locale.US).toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (Character.digit(chars[pos], 16) << 4 | Character.digit(chars[pos + 1], 16));
        }
        return result;
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
