/*
 * Unpacks a scale's Bluetooth LE advertisement into a MeasureData and passes it to a listener.
 * decode calls decodeManufacturerData to take the manufacturer-specific AD structure from the raw
 * advertisement. It then checks the header byte, the declared data length and an XOR checksum, and
 * reads fields at fixed positions. Any failed check returns silently. The debug switch and the
 * listener are per-instance state that callers set before decoding, and the type parameter only
 * types the flag handed on to the listener.
 */
package com.belnolix.devicelib.broadcastingscale.protocol.codec;

import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;
import com.belnolix.devicelib.broadcastingscale.protocol.interfaces.OnDecodeListener;
import com.belnolix.devicelib.utils.BitUtil;
import com.belnolix.devicelib.utils.HexUtil;

public class Decoder<T> {
    private static final String TAG = Decoder.class.getSimpleName();

    /**
     * Despite its constant-style name this is an instance field, so each decoder has its own debug
     * switch; it defaults to false.
     */
    private boolean DEBUG;// 帮助日志输出开关，true：表示输出。

    private static final byte BT_AD_TYPE_MANUFACTURER = (byte) 0xFF;    // 蓝牙4.0广播数据AD结构，Manufacturer数据的类型值

    private static final int VERSION_INDEX = 1;     // 版本号所在数组索引

    private static final byte PKG_HEADER = (byte) 0xCA; // 包头
    private static final int PKG_LENGTH_MIN = 5;    // 包最小长度:包头(1)+版本号(1)+数据长度(1)+数据(1)+校验位(1)
    private static final int FIXED_DATA_BYTE_CNT = 4;   // (包头1+版本号1+数据长度1+校验位1)
    private static final int MEASURE_FIELDS_BYTE_CNT = 11; // 设备id(4)+设备类型(1)+消息体属性(1)+第几人(1)+目标体重(2)+人体电阻(2)

    // 数据类型：bit0 整体含义
    // 0：表示用户测量数据
    // 1：表示广播数据（厂商预留含义）
    private static final int DATA_TYPE_BIT_POSITION = 0;    // 数据类型所在bit位

    // 测量单位：bit3~bit4 位含义
    // 0：代表公制kg
    // 1：代表市斤
    // 2：代表磅
    // 3：代表英石和磅
    private static final int UNIT_BIT_POSITION_START = 4;
    private static final int UNIT_BIT_POSITION_END = 3;
    // 小数点后几位 bit1~bit2 ：0、1、2代表解析结果需要分别除以10、1、100
    private static final int NUM_OF_DECIMAL_DIGIT_BIT_START = 2;
    private static final int NUM_OF_DECIMAL_DIGIT_BIT_END = 1;

    private static final int NUM_OF_DECIMAL_DIGIT_ZERO = 1;
    private static final int NUM_OF_DECIMAL_DIGIT_ONE = 0;
    private static final int NUM_OF_DECIMAL_DIGIT_TWO = 2;

    // 电阻值的解析结果需要除以该值
    private static final double DIVISOR_OF_RESISTANCE = 10;

    /**
     * Stays null until setOnDecodeListener is called; while null, decode still parses but delivers
     * nothing.
     */
    private OnDecodeListener onDecodeListener;

    public boolean isDebug() {
        return DEBUG;
    }

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
        this.onDecodeListener = onDecodeListener;
    }

    /**
     * 处理数据包，提取需要的解析数据段
     * @param flag 标识，通常是设备地址等
     * @param data 广播数据
     */
    public void decode(T flag, byte[] data) {
        String logTag = TAG + " ";

        byte[] manufacturerData = decodeManufacturerData(data);
        String manufacturerDataStr = HexUtil.encodeHexStr(manufacturerData);
        if (DEBUG) System.out.println(logTag + "manufacturerData:" + manufacturerDataStr);

        if (manufacturerData == null) return;

        int mfDataLen = manufacturerData.length;
        if (mfDataLen < PKG_LENGTH_MIN || PKG_HEADER != manufacturerData[0]) {
            return;
        }

        int versionIndex = VERSION_INDEX;
        byte versionTmpVal = manufacturerData[versionIndex];
        // Splits the version byte into two nibbles; the & 0x0F after the shift drops the sign bits
        // of the widened byte, so 0x21 gives "2.1" and 0xA3 gives "10.3".
        String version = ((versionTmpVal >>> 4) & 0x0F) + "." + (versionTmpVal & 0x0F);

        int dataLength = HexUtil.byteArrayToInt(manufacturerData[2]);
        // 数据部分长度 + 固定数据长度 > 广播数据包长度
        if (dataLength + FIXED_DATA_BYTE_CNT > mfDataLen) return;

        // Header, version and length occupy indices 0 to 2, so the data starts at index 3 and the
        // checksum follows at 3 + dataLength; the length check above keeps this index inside the
        // array.
        int csIndex = versionIndex + 1 + 1 + dataLength; // 校验位所在数组索引
        byte[] value = new byte[1];
        value[0] = manufacturerData[csIndex];
        int csVal = HexUtil.byteArrayToInt(value); // 校验位值

        int realCsVal = 0;
        // 校验位取值范围：从校验位开始往包头方向，但不含包头和校验位，取所有值的异或（^）运算结果。
        for (int i = 1; i < csIndex; i++) {
            // With version 0x10, length 0x01 and one data byte 0x05, the expected checksum is 0x10
            // ^ 0x01 ^ 0x05 = 0x14; the 0xFF mask keeps each term unsigned so it compares with
            // csVal.
            realCsVal = realCsVal ^ (manufacturerData[i] & 0xFF);
        }
        // cs值不正确
        if(csVal != realCsVal) {
            if (DEBUG) System.out.println(logTag + "cs is invalid. csVal:"+ csVal + " realCsVal:" + realCsVal);
            return;
        }

        // This copy only feeds the debug output; the fields below are read straight from
        // manufacturerData.
        byte[] validData = new byte[dataLength];
        int validDataStartIndex = versionIndex + 1 + 1;
        System.arraycopy(manufacturerData, validDataStartIndex, validData, 0, dataLength);

        if (DEBUG) {
            String validDataStr = HexUtil.encodeHexStr(validData);
            System.out.println(logTag + "validData:" + validDataStr);
        }

        // The fields below run from index 2 to 12, so the data part needs at least 11 bytes. This is
        // checked against dataLength, not against the whole packet.
        if (MEASURE_FIELDS_BYTE_CNT > dataLength) return;

        // Reading starts at index 3 and i advances per field: id at 3 to 6, device type at 7,
        // property byte at 8, person number at 9, then weight and resistance.
        int i = validDataStartIndex;
        // 4个byte(对应1个int型)，标识id
        long devId = HexUtil.byteArrayToLong(manufacturerData[i++], manufacturerData[i++], manufacturerData[i++], manufacturerData[i++]);

        // 1个byte(对应1个int型)，标识device type
        int deviceType = HexUtil.byteArrayToInt(manufacturerData[i++]);

        // 1个byte(对应1个int型)，消息体属性：数据类型、小数位数、单位
        int msgBodyPropVal = HexUtil.byteArrayToInt(manufacturerData[i++]);

        byte numOfDecimalDigitVal;    // 小数位数
        int weightDivisor;
        byte unitVal;
        boolean measureOrBroadcastData;
        // The flag later handed to the listener is bit 0 of the property byte; by the comment
        // above, 1 marks broadcast data and 0 a user measurement.
        measureOrBroadcastData = BitUtil.isBitOne(msgBodyPropVal, DATA_TYPE_BIT_POSITION);
        unitVal = BitUtil.getBits((byte) msgBodyPropVal, UNIT_BIT_POSITION_START, UNIT_BIT_POSITION_END);
        numOfDecimalDigitVal = BitUtil.getBits((byte) msgBodyPropVal, NUM_OF_DECIMAL_DIGIT_BIT_START, NUM_OF_DECIMAL_DIGIT_BIT_END);
        // The decimal field picks the weight divisor: 1 gives 1, 0 gives 10 and 2 gives 100; the
        // value 3 matches no case, so the packet is dropped without notifying the listener.
        switch (numOfDecimalDigitVal) {
            case NUM_OF_DECIMAL_DIGIT_ZERO:
                weightDivisor = 1;
                break;
            case NUM_OF_DECIMAL_DIGIT_ONE:
                weightDivisor = 10;
                break;
            case NUM_OF_DECIMAL_DIGIT_TWO:
                weightDivisor = 100;
                break;
            default:
                // 解析错误
                return;
        }

        // 1个byte(对应1个int)，多人模式下当前是第几人
        int measuringNumber = HexUtil.byteArrayToInt(manufacturerData[i++]);

        // 2个byte(对应1个double)，目标体重：解析结果需要除以weightDivisor
        int index = i;
        // The raw weight bytes are also stored on the result because MeasureData rebuilds
        // stone-and-pound weights from them; with divisor 10 a raw reading of 655 becomes 65.5.
        byte weightHighByte = manufacturerData[index++];
        byte weightLowByte = manufacturerData[index++];
        double targetWeight = HexUtil.byteArrayToInt(weightHighByte, weightLowByte) / (double) weightDivisor;

        // 2个byte(对应1个double)，人体电阻：扩大10倍
        double resistance = HexUtil.byteArrayToInt(manufacturerData[index++], manufacturerData[index++]) / DIVISOR_OF_RESISTANCE;

        MeasureData measureData = new MeasureData();    // 测量数据
        measureData.setVersion(version);
        measureData.setDeviceId(devId);
        measureData.setDeviceType(deviceType);
        measureData.setUnit(unitVal);
        measureData.setMeasuringNumber(measuringNumber);
        measureData.setWeightHighByte(weightHighByte);
        measureData.setWeightLowByte(weightLowByte);
        measureData.setWeightDivisor(weightDivisor);
        measureData.setWeight(targetWeight);
        measureData.setResistance(resistance);

        if (DEBUG) System.out.println(logTag  + "measureData:\n" +
                "version:" + version + " devId:" + devId + " devType:" + deviceType + "\n" +
                "msgBodyProperty:" + msgBodyPropVal + " unit:" + unitVal + " numOfDecimalDigitVal:" + numOfDecimalDigitVal + " measureOrBroadcastData:" + measureOrBroadcastData + " measuringNumber:" + measuringNumber + "\n" +
                "targetWeight:" + targetWeight + " resistance:" + resistance + "\n" +
                "measureData:" + measureData);

        // The listener runs synchronously on the caller's thread and receives flag exactly as it
        // was passed in.
        if (onDecodeListener != null) {
            onDecodeListener.onMeasureData(flag, measureOrBroadcastData, measureData);
        }
    }

    /**
     * Manufacturer数据类型为0xff的广播数据
     * @param data 广播数据包
     * @return manufacturer 类型为0xff的data数据
     */
    public static byte[] decodeManufacturerData(byte[] data) {
        // Treats the advertisement as a run of AD structures, each a length byte followed by that
        // many bytes beginning with the AD type, and returns the payload after the type byte of
        // the first 0xFF structure, or null when there is none.
        if(data == null)
            return null;
        byte[] manufacturerData = null;
        int dataLen = data.length;
        int i = 0;
        while (i < data.length) {
            // A zero length or one overrunning the array skips only the length byte, so scanning
            // resumes at the next byte as if it were a new length.
            int length = data[i++] & 0xFF;
            if (length <= 0 || length + 1 > dataLen || i + length > dataLen)
                continue;
            // 0xff is for manufacturer custom
            if (data[i] ==  BT_AD_TYPE_MANUFACTURER) {
                // length counts the type byte, so the payload is length - 1 bytes; a length of 1
                // yields an empty array, which decode then rejects as too short.
                manufacturerData = new byte[length - 1];
                System.arraycopy(data, i + 1, manufacturerData, 0,
                        manufacturerData.length);
                break;
            }
            // Moves past the type byte and payload onto the next length byte.
            i += length;
        }
        return manufacturerData;
    }
}
