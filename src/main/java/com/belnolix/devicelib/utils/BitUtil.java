package com.belnolix.devicelib.utils;

/**
 * 位运算
 */

public class BitUtil {
    /**
     * 截取byte中的某几位: (例如) 取出字节b的2-6位, 0位起始
     *
     * @param src  输入的源byte
     * @param to   截取结束位(高位)
     * @param from 截取起始位(低位)
     * @return byte类型
     */
    public static byte getBits(byte src, int to, int from) {
        // Out-of-range bounds return 0, which looks the same as a field whose bits are all zero.
        if (from < 0 || from > to || to > 7) {
            return 0;
        }
        int bitNum = 7 - to;
        // Worked example for getBits(0xB6, 6, 2): bitNum is 1, shifting left and masking with 0xff
        // drops bit 7 and the sign bits, giving 0x6C, then >>> 3 gives 0b01101 = 13.
        return (byte) (((src << bitNum) & 0x00ff) >>> (bitNum + from));
    }

    /**
     * 判断第offset是否为1
     *
     * @param src    原始数据
     * @param offset 从0开始
     * @return true:第offset位为1,false,第offset位为0;
     */
    public static boolean isBitOne(long src, int offset) {
        // Java uses only the low 6 bits of offset for a long shift, so offset 64 reads bit 0.
        return ((src >>> offset) & 0x1) == 1;
    }
}
