/*
 * Converts between bytes and hex text, builds integers and longs from byte sequences in either
 * byte order, and converts between strings and bytes under a named charset. Encoding splits each
 * byte into two nibbles that index a 16-character digit table. Decoding maps each character pair
 * back to one byte, either strictly through Character.digit or leniently after stripping spaces
 * and uppercasing. Every method is static and no method writes shared state, so calls need no
 * particular order.
 */
package com.belnolix.devicelib.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class HexUtil {

    private static final String TAG = "utils";

    /**
     * Indexed by a nibble value from 0 to 15, so entry n is the hex digit for n.
     */
    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final char[] DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static char[] encodeHex(final byte[] data) {
        return encodeHex(data, true);
    }

    public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Null data or a null digit table yields an empty array rather than an exception; otherwise
     * the output is exactly twice the input length.
     */
    protected static char[] encodeHex(final byte[] data, final char[] toDigits) {
        if (null != data && null != toDigits) {
            final int l = data.length;
            final char[] out = new char[l << 1];
            // two characters form the hex value.
            for (int i = 0, j = 0; i < l; i++) {
                // Masking before the unsigned shift keeps the sign bits of negative bytes out of
                // the index: for 0xA5 the high nibble is 10 and the low nibble is 5, giving "a5"
                // with the lowercase table.
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }
        return new char[0];

    }

    public static String encodeHexStr(final byte[] data) {
        return encodeHexStr(data, true);
    }

    public static String encodeHexStrSpace(final byte[] data) {
        // Each byte becomes two uppercase digits plus a space, so {0x0A, (byte) 0xFF} gives "0A FF
        // " with a trailing space; null or empty input gives an empty string.
        StringBuilder builder = new StringBuilder(null == data ? 0 : data.length);
        if (null != data && data.length > 0) {
            int len = data.length;
            for (int i = 0; i < len; i++) {
                builder.append(String.format("%02X ", data[i]));
            }
        }
        return builder.toString();
    }

    public static String encodeHexStr(final byte[] data,
                                      final boolean toLowerCase) {
        return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    protected static String encodeHexStr(final byte[] data,
                                         final char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * Strict decoder: odd-length input throws, and every character must be a hex digit in either
     * case, checked by toDigit, which reports the position in its message.
     */
    public static byte[] decodeHex(final char[] data) {

        final int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        final byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            // The first character of each pair is the high nibble: "1f" gives 1 << 4 | 15 = 0x1F,
            // and j advances by two per output byte, so the loop ends when the input is used up.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    protected static int toDigit(final char ch, final int index) {
        // Character.digit with radix 16 accepts 0-9, a-f and A-F and returns -1 for anything else,
        // which becomes an exception naming the character and its index.
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes;
        if (hex == null) {
            return null;
        }
        // Lenient decoder: spaces anywhere are dropped first, and null or space-only input returns
        // null instead of throwing.
        String tempstring = hex.replace(" ", "");
        if (tempstring.equals("")) {
            return null;
        }
        // Uppercasing is needed because charToByte looks characters up in an uppercase-only table;
        // "0a ff" becomes "0AFF" and decodes to {0x0A, (byte) 0xFF}.
        hex = tempstring.toUpperCase();
        final int length = hex.length() / 2;
        final char[] hexChars = hex.toCharArray();
        bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    /**
     * Same decoding as hexStringToBytes, but the result is a boxed Byte array.
     */
    public static Byte[] hexStrToBytesObject(String hex) {
        Byte[] bytes;
        if (hex == null) {
            return null;
        }
        String tempstring = hex.replace(" ", "");
        if (tempstring.equals("")) {
            return null;
        }
        hex = tempstring.toUpperCase();
        final int length = hex.length() / 2;
        final char[] hexChars = hex.toCharArray();
        bytes = new Byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    public static byte[] intToByteArray(int iSource) {
        byte[] bLocalArr = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shift binds tighter than &, so each step shifts the wanted byte down and then masks
            // it; the output is big-endian, so 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
            bLocalArr[i] = (byte) (iSource >> 8 * (3 - i) & 0xFF);
        }
        return bLocalArr;
    }

    /**
     * Joins 1 to 4 bytes big-endian, each masked to 0-255 so negative bytes read as unsigned:
     * {0x01, (byte) 0x80} gives 0x0180 = 384. Any other length returns 0, and four bytes whose
     * first byte has its top bit set give a negative int.
     */
    public static int byteArrayToInt(byte... arrB) {
        int i = 0;
        switch (arrB.length) {
            case 1:
                i = (arrB[0] & 0xFF);
                break;
            case 2:
                i = (arrB[0] & 0xFF) << 8 | (arrB[1] & 0xFF);
                break;
            case 3:
                i = (arrB[0] & 0xFF) << 16 | (arrB[1] & 0xFF) << 8 | (arrB[2] & 0xFF);
                break;
            case 4:
                i = (arrB[0] & 0xFF) << 24 | (arrB[1] & 0xFF) << 16 | (arrB[2] & 0xFF) << 8 | (arrB[3] & 0xFF);
                break;
        }
        return i;
    }

    /**
     * Big-endian join like byteArrayToInt, but from int elements that are added without masking:
     * {1, 2} gives (1 << 8) + 2 = 258; lengths outside 1 to 4 return 0.
     */
    public static int byteIntArrayToInt(int... arrB) {
        int i = 0;
        switch (arrB.length) {
            case 1:
                i = arrB[0];
                break;
            case 2:
                i = (arrB[0] << 8) + arrB[1];
                break;
            case 3:
                i = (arrB[0] << 16) + (arrB[1] << 8) + arrB[2];
                break;
            case 4:
                i = (arrB[0] << 24) + (arrB[1] << 16) + (arrB[2] << 8) + arrB[3];
                break;
        }
        return i;
    }

    public static long byteIntArrayToLong(int... arrB) {
        return byteIntArrayToLong(true, arrB);
    }

    public static long byteIntArrayToLong(boolean bigEndian, int... arrB) {
        return byteIntArrayToLongOrInt(bigEndian, true, arrB);
    }

    /**
     * Accepts 1 to 8 elements when is64Long is true and 1 to 4 otherwise; null, empty or longer
     * input returns 0. Only the low 8 bits of each element count.
     */
    public static long byteIntArrayToLongOrInt(boolean bigEndian, boolean is64Long, int... arrB) {
        if (null != arrB && arrB.length != 0 && arrB.length <= (is64Long ? 8 : 4)) {
            long result = 0;
            int length = arrB.length;
            int endIndex = length - 1;
            for (int i = 0; i < length; i++) {
                // With bigEndian the first element gets the highest shift: {0x01, 0x02} gives
                // 0x0102 = 258, while little-endian gives 0x0201 = 513.
                int index = bigEndian ? endIndex - i : i;
                // The cast to long comes before the shift, so shifts of up to 56 bits for eight
                // elements land in the 64-bit result instead of wrapping as an int shift would.
                result += (long) ((arrB[i] & 0xFF)) << (8 * index);
            }
            return result;
        } else {
            return 0;
        }
    }

    public static long byteArrayToLong(byte... arrB) {
        return byteArrayToLong(true, arrB);
    }

    public static long byteArrayToLong(boolean bigEndian, byte... arrB) {
        return byteArrayToLongOrInt(bigEndian, true, arrB);
    }

    /**
     * Byte version of byteIntArrayToLongOrInt with the same length limits and byte order; masking
     * with 0xFF stops negative bytes from sign-extending into higher positions.
     */
    public static long byteArrayToLongOrInt(boolean bigEndian, boolean is64Long, byte... arrB) {
        if (null != arrB && arrB.length != 0 && arrB.length <= (is64Long ? 8 : 4)) {
            long result = 0;
            int length = arrB.length;
            int endIndex = length - 1;
            for (int i = 0; i < length; i++) {
                int index = bigEndian ? endIndex - i : i;
                result += (long) ((arrB[i] & 0xFF)) << (8 * index);
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns the position of c in an uppercase digit string, so callers must uppercase first; 'A'
     * maps to 10.
     */
    public static byte charToByte(final char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static boolean isHexString(String strHex) {
        if (!TextUtils.isEmpty(strHex)) {
            // Needs at least one character and only hex digits in either case, so spaces or a 0x
            // prefix make it false; null or empty input returns false.
            return strHex.matches("^[A-Fa-f0-9]+$");
        }
        return false;
    }

    public static byte[] byteIntArrayToByteArray(int... arrB) {
        return null == arrB ? null : byteIntArrayToByteArray(0, arrB.length, arrB);
    }

    public static byte[] byteIntArrayToByteArray(int index, int len, int... arrB) {
        // Copies len elements starting at index. A null or empty source, a negative index or len,
        // or a range past the end returns null. Each int is narrowed to its low 8 bits, so 0x1FF
        // becomes (byte) 0xFF.
        if (null != arrB && arrB.length != 0 && index >= 0 && index < arrB.length && len >= 0 && index + len <= arrB.length) {
            byte[] arrBResult = new byte[len];
            for (int i = 0; i < len; i++) {
                arrBResult[i] = (byte) (arrB[index + i]);
            }
            return arrBResult;
        } else {
            return null;
        }
    }

    public static byte[] byteListToByteArray(List<Byte> list) {
        return null == list ? null : byteListToByteArray(0, list.size(), list);
    }

    public static byte[] byteListToByteArray(int index, int len, List<Byte> list) {
        // Same range rules as byteIntArrayToByteArray; each element is unboxed as it is copied.
        if (null != list && list.size() != 0 && index >= 0 && index < list.size() && len >= 0 && index + len <= list.size()) {
            byte[] arrBResult = new byte[len];
            for (int i = 0; i < len; i++) {
                arrBResult[i] = list.get(index + i);
            }
            return arrBResult;
        } else {
            return null;
        }
    }

    public static String getASCIIString(byte[] bytes) {
        return getString(bytes, "ASCII");
    }

    public static String getUTF_8String(byte[] bytes) {
        return getString(bytes, "UTF-8");
    }

    /**
     * Any exception, such as an unknown charset name or a null array, is printed and turned into a
     * null return.
     */
    public static String getString(byte[] bytes, String symbol) {
        String result = null;
        try {
            result = new String(bytes, symbol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] getASCIIBytes(String str) {
        return getBytes(str, "ASCII");
    }

    public static byte[] getUTF_8Bytes(String str) {
        return getBytes(str, "UTF-8");
    }

    /**
     * Null input returns null without calling getBytes; an unsupported charset name is printed and
     * also yields null.
     */
    public static byte[] getBytes(String str, String symbol) {
        if (null == str) {
            return null;
        }
        byte[] result = null;
        try {
            result = str.getBytes(symbol);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用于求一个字节中的某个位处的数，注意从0开始为第0位
     * @param _byte 需要求取的eg:0x80
     * @param index 标记的eg:7
     */
    public static int binaryBitForByte(int _byte, int index) {
        // Indexes 0 to 7 select the single bit 1 << index: for _byte 0x80 and index 7 the mask is
        // 128, the AND gives 128 and the result is 1, while index 6 gives 0.
        int bitMask = 0xFF;
        switch (index){
            case 0:
                bitMask = 1;
                break;
            case 1:
                bitMask = 2;
                break;
            case 2:
                bitMask = 4;
                break;
            case 3:
                bitMask = 8;
                break;
            case 4:
                bitMask = 16;
                break;
            case 5:
                bitMask = 32;
                break;
            case 6:
                bitMask = 64;
                break;
            case 7:
                bitMask = 128;
                break;
        }
        int position = (_byte & bitMask);
        int result = 1;
        if (position > 0) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

}
