/*
 * Static conversions between bytes and hex text, integers, Byte lists and charset strings.
 * Encoding goes through one encodeHex core that writes two digits per byte from a lowercase or
 * uppercase table. For decoding, decodeHex is strict and throws on odd length or a bad digit. The
 * hexStringToBytes variants are looser: they strip spaces and return null on empty input. The
 * byte-to-number helpers treat bytes as unsigned and join them big-endian by default.
 */
package cn.belnolix.broadcastscalemanager.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 十六进制数据操作类
 */
public class HexUtil {
    private static final String TAG = "utils";
    /**
     * 用于建立十六进制字符的输出的小写字符数组
     */
    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                    'f'};
    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    private static final char[] DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};

    /**
     * byte数组转换为十六进制字符数组(默认为小写)
     *
     * @param data
     * @return
     */
    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * byte数组转换为十六进制字符数组
     * @param data
     * @return
     */
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * 将byte数组转换为十六进制字符数组
     *
     * @param data
     *            需要转换的字节数组
     * @param toDigits
     *            用来控制输出哪使用小写字母或大写字母
     * @return 十六进制的结果
     */
    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        // Null input gives an empty array, so encodeHexStr(null) yields an empty string instead of
        // throwing.
        if (data == null || toDigits == null) {
            return new char[0];
        }
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // High nibble first, e.g. 0xCA writes 'c' then 'a'; masking before the shift keeps a
            // negative byte from sign-extending into the index.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes
     *            元数组
     * @return 十六进制字符串
     */
    public static String encodeHexStr(byte[] bytes) {
        return encodeHexStr(bytes, true);
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes
     *            元数组
     * @return 十六进制字符串
     */
    public static String encodeHexStrSpace(byte[] bytes) {
        // Two digits and a space per byte, e.g. {0x0A, 0xFF} gives "0a ff ".
        StringBuilder result = new StringBuilder(bytes == null ? 0 : bytes.length);
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                result.append(String.format("%02x ", 0xFF & b));
            }
        }
        return result.toString();
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes
     *            元数组
     * @param toLowerCase
     *            true传换成小写格式 ， false传换成大写格式
     * @return 十六进制字符串
     */
    public static String encodeHexStr(byte[] bytes, boolean toLowerCase) {
        return encodeHexStr(bytes, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes
     *            元数组
     * @param toDigits
     *            用来控制输出哪使用小写字母或大写字母
     * @return 十六进制字符串
     */
    protected static String encodeHexStr(byte[] bytes, char[] toDigits) {
        return new String(encodeHex(bytes, toDigits));
    }

    /**
     * Pairs characters high nibble first, e.g. {'c','a'} gives 0xCA. An odd count throws before
     * any output is built, and a null array throws on the length read.
     */
    public static byte[] decodeHex(final char[] data) {
        final int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        final byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    protected static int toDigit(final char ch, final int index) {
        // Character.digit accepts either case, so 'A' and 'a' both give 10; anything else throws
        // with the character and its position.
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }

    /**
     * 十六进制字符串转字节数组
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Spaces are removed first, so "CA 10" and "CA10" both give {0xCA, 0x10}; null or an
        // all-space string returns null.
        hexString = hexString == null ? null : hexString.replace(" ","");
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets charToByte, which only knows 0-9 and A-F, read lowercase digits.
        hexString = hexString.toUpperCase();
        // An odd length drops the last character, e.g. "ABC" gives {0xAB}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair is the high digit shifted four bits OR the low digit, e.g. 'C','A' gives
            // 12 << 4 | 10 = 0xCA.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 十六进制字符串转Byte对象数组
     * @return Byte[]
     */
    public static Byte[] hexStrToBytesObject(String hexString) {
        // Same parsing as hexStringToBytes, but returns boxed Byte values.
        hexString = hexString == null ? null : hexString.replace(" ","");
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        Byte[] d = new Byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] intToByteArray(int a) {
        // Big-endian split, e.g. 0x12345678 gives {0x12, 0x34, 0x56, 0x78}; the four-byte case of
        // byteArrayToInt reverses it.
        return new byte[] {(byte) ((a >> 24) & 0xFF), (byte) ((a >> 16) & 0xFF), (byte) ((a >> 8) & 0xFF), (byte) (a & 0xFF)};
    }

    /**
     * Masks each byte to 0..255 and joins up to four big-endian, e.g. (0x02, 0x8A) gives 650. Any
     * other count, including zero, returns 0. With four bytes and a top byte of 0x80 or more, the
     * int result is negative.
     */
    public static int byteArrayToInt(byte... bytes){
        int result = 0;
        switch (bytes.length){
            case 1:
                result = (int) (0xff & bytes[0]);
                break;
            case 2:
                result = (int) ((0xff & bytes[0]) << 8
                        | (0xff & bytes[1]));
                break;
            case 3:
                result = (int) ((0xff & bytes[0]) << 16
                        | (0xff & bytes[1]) << 8
                        | (0xff & bytes[2]));
                break;
            case 4:
                result = (int) ((0xff & bytes[0]) << 24
                        | (0xff & bytes[1]) << 16
                        | (0xff & bytes[2]) << 8
                        | (0xff & bytes[3]));
                break;
        }
        return result;
    }

    /**
     * Like byteArrayToInt, but the ints are neither masked nor range-checked and are combined by
     * addition, e.g. (2, 138) gives 650; an element above 255 overlaps the next position's bits.
     */
    public static int byteIntArrayToInt(int... intArray){
        int result = 0;
        switch (intArray.length){
            case 1:
                result = intArray[0];
                break;
            case 2:
                result = (intArray[0] << 8) + intArray[1];
                break;
            case 3:
                result = (intArray[0] << 16) + (intArray[1] << 8) + intArray[2];
                break;
            case 4:
                result = (intArray[0] << 24) + (intArray[1]  << 16) + (intArray[2] << 8) + intArray[3];
                break;
        }
        return result;
    }

    public static long byteIntArrayToLong(int... intArray){
        return byteIntArrayToLong(true, intArray);
    }
    /**
     * Keeps each element's low byte and shifts it 8 bits per position, counting from the last
     * element when bigEnding is true and from the first otherwise. E.g. (1, 2) gives 0x0102
     * big-endian and 0x0201 little-endian. Null, empty or more than eight elements return 0.
     */
    public static long byteIntArrayToLong(boolean bigEnding, int... intArray){
        long result = 0;
        if(null == intArray || intArray.length == 0 || intArray.length > 8){
            return result;
        }

        int bits;
        int shift;
        for (int index = 0; index < intArray.length; index++) {
            bits = intArray[index] & 0xFF;

            shift = bigEnding ? intArray.length - 1 - index : index;
            result += ((long) bits) << shift * 8;
        }
        return result;
    }

    /**
     * Same unsigned big-endian join as byteArrayToInt, but the three- and four-byte cases widen
     * the top byte to long first. As a result, four 0xFF bytes give 4294967295 instead of -1;
     * other counts return 0.
     */
    public static long byteArrayToLong(byte... bytes){
        long result = 0;
        switch (bytes.length){
            case 1:
                result = 0x00000000000000ff & bytes[0];
                break;
            case 2:
                result = (long) ((0xff & bytes[0]) << 8
                        | (0xff & bytes[1]));
                break;
            case 3:
                result = (long) (((long)(0xff & bytes[0])) << 16
                        | (0xff & bytes[1]) << 8
                        | (0xff & bytes[2]));
                break;
            case 4:
                result = (long) (((long)(0xff & bytes[0])) << 24
                        | (0xff & bytes[1]) << 16
                        | (0xff & bytes[2]) << 8
                        | (0xff & bytes[3]));
                break;
        }
        return result;
    }

    public static byte charToByte(char c) {
        // Gives the digit value for 0-9 and A-F only; lowercase or any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 是否16进制字符串
     * @param hex
     * @return
     */
    public static boolean isHexString(String hex){
        // Null or empty gives false; otherwise every character must be a hex digit of either case,
        // with no spaces or prefix.
        if(TextUtils.isEmpty(hex)){
            return false;
        }

        return hex.matches("^[A-Fa-f0-9]+$");
    }

    public static byte[] byteIntArrayToByteArray(int... byteIntArray){
        if(null == byteIntArray){
            return null;
        }

        return byteIntArrayToByteArray(0, byteIntArray.length, byteIntArray);
    }
    /**
     * Copies byteLength elements from readPos, keeping the low 8 bits of each, e.g. 0x1CA becomes
     * 0xCA. An empty source, a position outside the array or a range past the end returns null.
     * Because of this, even a zero-length request needs a readPos inside the array.
     */
    public static byte[] byteIntArrayToByteArray(int readPos, int byteLength, int... byteIntArray){
        if(null == byteIntArray || byteIntArray.length == 0 || readPos < 0 || readPos >= byteIntArray.length || byteLength < 0 || readPos + byteLength > byteIntArray.length){
            return null;
        }

        byte[] byteArray = new byte[byteLength];
        for(int byteCnt = 0; byteCnt < byteLength; ++byteCnt){
            byteArray[byteCnt] = (byte) byteIntArray[readPos + byteCnt];
        }

        return byteArray;
    }

    public static byte[] byteListToByteArray(List<Byte> byteList){
        if(null == byteList){
            return null;
        }

        return byteListToByteArray(0, byteList.size(), byteList);
    }
    /**
     * Same range rules as byteIntArrayToByteArray; a null element in the list throws when unboxed.
     */
    public static byte[] byteListToByteArray(int readPos, int byteLength, List<Byte> byteList){
        if(null == byteList || byteList.size() == 0 || readPos < 0 || readPos >= byteList.size() || byteLength < 0 || readPos + byteLength > byteList.size()){
            return null;
        }

        byte[] byteArray = new byte[byteLength];
        for(int byteCnt = 0; byteCnt < byteLength; ++byteCnt){
            byteArray[byteCnt] = byteList.get(readPos + byteCnt);
        }

        return byteArray;
    }

    public static String getASCIIString(byte[] bytes){
        return getString(bytes, "ASCII");
    }
    public static String getUTF_8String(byte[] bytes){
        return getString(bytes, "UTF-8");
    }
    /**
     * Any failure, such as an unknown charset name or a null array, is printed and the method
     * returns null.
     */
    public static String getString(byte[] bytes, String charsetName){
        String result = null;
        try {
            result = new String(bytes, charsetName);
        } catch (Exception e) {e.printStackTrace();}

        return result;
    }

    public static byte[] getASCIIBytes(String str){
        return getBytes(str, "ASCII");
    }
    public static byte[] getUTF_8Bytes(String str){
        return getBytes(str, "UTF-8");
    }
    /**
     * Null input returns null directly; an unsupported charset name is printed and also gives
     * null.
     */
    public static byte[] getBytes(String str, String charsetName){
        if(null == str){
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {e.printStackTrace();}

        return bytes;
    }

    /**
     * Tests bit number binary (0-7) of val and returns 1 or 0, e.g. val 0x0B with binary 3 gives
     * 1. Any other bit number masks with 0xFF, so the result is 1 whenever the low byte is
     * non-zero.
     */
    public static int binaryBitForByte(int val, int binary) {
        int intBit = 0;
        switch (binary) {
            case 0:
                intBit = 0x01;
                break;
            case 1:
                intBit = 0x02;
                break;
            case 2:
                intBit = 0x04;
                break;
            case 3:
                intBit = 0x08;
                break;
            case 4:
                intBit = 0x10;
                break;
            case 5:
                intBit = 0x20;
                break;
            case 6:
                intBit = 0x40;
                break;
            case 7:
                intBit = 0x80;
                break;
            default:
                intBit = 0Xff;
                break;
        }
        val = val & intBit;
        int result = 0;
        if (val > 0) {
            result = 1;
        }
        return result;
    }
}
