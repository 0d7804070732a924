/*
 * Static helpers that read single bits or bit ranges, with bit 0 as the least significant.
 */
package cn.belnolix.broadcastscalemanager.utils;

public class BitUtil {
    /**
     * 获取传入字节里的bit位
     * 例如 onebyte = 0b11010010(对应的十进制数字是210)
     * getBits(onebyte, 3, 1) 返回 0b001(对应的十进制数字是1)
     */
    public static byte getBits(byte onebyte, int bitStartIndex, int bitEndIndex) {
        if (bitEndIndex < 0 || bitStartIndex < bitEndIndex || bitStartIndex > 7) {
            return 0;
        }
        // Shifting left by 7 - start drops the higher bits and & 0xFF keeps one byte; the unsigned
        // right shift by leftCut + end then drops the lower bits. A reversed or out-of-range range
        // returns 0.
        int leftCut = 7 - bitStartIndex;
        int rightCut = 0 + leftCut + bitEndIndex;
        return (byte) ((onebyte << leftCut & 0xFF) >>> rightCut);
    }

    //判断第bitIndex位是否为1
    public static boolean isBitOne(long integer, int bitIndex) {
        long temp = (integer >>> bitIndex) & 0b1;
        return 0b1 == temp;
    }
}
