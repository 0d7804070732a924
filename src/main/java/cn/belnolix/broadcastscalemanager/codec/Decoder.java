/*
 * Extracts the first manufacturer-specific advertising structure from a BLE scan record. It then
 * checks that structure's header byte, declared length and XOR checksum, and reads device id,
 * type, flag bits, weight and resistance from fixed offsets into a MeasureData. Every failed check
 * returns silently, so the listener only hears about packets that pass all of them. The listener
 * and debug flag are set beforehand, and decode keeps no other state between calls.
 */
package cn.belnolix.broadcastscalemanager.codec;

import cn.belnolix.broadcastscalemanager.entity.MeasureData;
import cn.belnolix.broadcastscalemanager.impl.OnDecodeListener;
import cn.belnolix.broadcastscalemanager.utils.BitUtil;
import cn.belnolix.broadcastscalemanager.utils.HexUtil;

/**
 * 广播解码器
 */
public class Decoder<T> {
    private static final String TAG = Decoder.class.getSimpleName();

    private static final int FIXED_DATA_BYTE_CNT = 4;//固定不变的数据字节数（除去有效数据），例如第一个字段并不属于实际数据（0，1），2，3

    private static final byte BT_AD_TYPE_MANUFACTURER = (byte) 0xFF;//ad types
    private static final byte PKG_HEADER = (byte) 0xca;//data pkg flag

    /**
     * Enables stage-by-stage printing to standard output.
     */
    private boolean debug;

    //一个字节中 获得unit所使用到 该字节的 bit位置
    private static final int UNIT_BIT_POSITION_START = 4;
    private static final int UNIT_BIT_POSITION_END = 3;

    //一个字节中 获得 num_of_decimal_digit的值得数字 所使用到 该字节的 bit位置
    private static final int NUM_OF_DECIMAL_DIGIT_BIT_START = 2;
    private static final int NUM_OF_DECIMAL_DIGIT_BIT_END = 1;

    //数据类型的 bit位置 0： 实测数据 1： 广播数据
    private static final int DATA_TYPE_BIT_POSITION = 0;

    //1个字节中 协议版本 这个数字所在的 index
    private static final int VERSION_INDEX = 1;

    //num_of_decimal_digit 的3个数字
    private static final int NUM_OF_DECIMAL_DIGIT_ONE = 0;
    private static final int NUM_OF_DECIMAL_DIGIT_TWO = 2;
    private static final int NUM_OF_DECIMAL_DIGIT_ZERO = 1;

    private static final double DIVISOR_OF_RESISTANCE = 10.0;//电阻值除数

    //最小数据长度 除去固定不变的数据 字节数 还需要至少1个字节的有效数据 校验码 保证数据有效性
    private static final int PKG_LENGTH_MIN = FIXED_DATA_BYTE_CNT + 1;

    //解析测量数据时读取到的最大字节下标（电阻值低字节）
    private static final int MEASURE_DATA_LAST_INDEX = 13;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * When null, packets are still parsed but nothing is delivered.
     */
    private OnDecodeListener onDecodeListener;

    public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
        this.onDecodeListener = onDecodeListener;
    }

    /**
     * Payload layout: 0 header, 1 version, 2 data length n, 3..2+n data, 3+n checksum. The
     * listener field is a raw type, so passing the typed device is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    public void decode(T device, byte[] scanRecord){
        byte[] manufacturerData = Decoder.decodeManufacturerData(scanRecord);
        // Runs before the null check; encodeHexStr turns a null array into an empty string instead
        // of throwing.
        String manufacturerDataStr = HexUtil.encodeHexStr(manufacturerData);
        if (debug) System.out.println(TAG + " manufacturerData:" + manufacturerDataStr);
        if(manufacturerData == null || manufacturerData.length < PKG_LENGTH_MIN){
            return;
        }
        if(PKG_HEADER != manufacturerData[0]){
            return;
        }
        int dataTotalLen = manufacturerData.length;
        byte versionByte = manufacturerData[VERSION_INDEX];
        // Each nibble prints in decimal, so 0x1A reads "1.10".
        String version = ((versionByte >>> 4) & 0x0F) + "." + (versionByte & 0x0F);//拿到前4位就是大版本 , 后4位就是小版本
        // Read unsigned; n plus the four fixed bytes must fit in the payload, e.g. n = 11 needs at
        // least 15 bytes.
        int validDateLen = HexUtil.byteArrayToInt(manufacturerData[2]);
        if(validDateLen + FIXED_DATA_BYTE_CNT > dataTotalLen){
            return;
        }
        // The fields below are read from fixed indices up to 13, so the declared length must
        // reach past index 13 before the checksum byte.
        if(FIXED_DATA_BYTE_CNT - 1 + validDateLen <= MEASURE_DATA_LAST_INDEX){
            return;
        }

        // The checksum follows the data, e.g. at index 14 when n = 11.
        int csVal = HexUtil.byteArrayToInt(manufacturerData[FIXED_DATA_BYTE_CNT - 1 + validDateLen]);
        //计算校验码
        int realCsVal = 0;
        // XOR runs from the version through the last data byte, indices 1..13 for n = 11; the
        // header and the checksum itself are left out.
        for(int i = VERSION_INDEX; i < FIXED_DATA_BYTE_CNT - 1 + validDateLen; ++i){
            realCsVal ^= (manufacturerData[i] & 0xFF);//取得有符号数字的原码使用与其他数字进行异或
        }
        if(csVal != realCsVal){
            if (debug) System.out.println(TAG + " cs is invalid. csVal:" + csVal + " realCsVal:" + realCsVal);
            return;
        }

        //取有效数据
        byte[] validData = new byte[validDateLen];
        System.arraycopy(manufacturerData, FIXED_DATA_BYTE_CNT - 1, validData, 0, validDateLen);
        if (debug) System.out.println(TAG + " validData:" + HexUtil.encodeHexStr(validData));

        // Bytes 3-6 are read big-endian and unsigned, so FF FF FF FF gives 4294967295, not -1.
        long devId = HexUtil.byteArrayToLong(manufacturerData[3], manufacturerData[4], manufacturerData[5], manufacturerData[6]);
        int devType = HexUtil.byteArrayToInt(manufacturerData[7]);
        int msgBodyProperty = HexUtil.byteArrayToInt(manufacturerData[8]);

        // Byte 8 packs the unit in bits 4-3, a decimal code in bits 2-1 and the data-type flag in
        // bit 0; e.g. 0x0B gives unit 1, code 1 and flag true.
        byte unit = BitUtil.getBits((byte) msgBodyProperty, UNIT_BIT_POSITION_START, UNIT_BIT_POSITION_END);
        byte numOfDecimalDigitVal = BitUtil.getBits((byte) msgBodyProperty, NUM_OF_DECIMAL_DIGIT_BIT_START, NUM_OF_DECIMAL_DIGIT_BIT_END);//num_of_decimal_digit对应的数据
        boolean measureOrBroadcastData = BitUtil.isBitOne(msgBodyProperty, DATA_TYPE_BIT_POSITION);

        int weightDivisor;
        // Code 0 gives divisor 10, code 1 gives 1 and code 2 gives 100; code 3 drops the packet
        // without calling the listener.
        switch (numOfDecimalDigitVal){
            case NUM_OF_DECIMAL_DIGIT_ONE:
                weightDivisor = 10;
                break;
            case NUM_OF_DECIMAL_DIGIT_TWO:
                weightDivisor = 100;
                break;
            case NUM_OF_DECIMAL_DIGIT_ZERO:
                weightDivisor = 1;
                break;
            default:
                return;
        }

        int measuringNumber = HexUtil.byteArrayToInt(manufacturerData[9]);
        byte weightHighByte = manufacturerData[10];
        byte weightLowByte = manufacturerData[11];
        // Unsigned big-endian, e.g. 0x02 0x8A = 650, which is 65.0 with divisor 10.
        double weight = HexUtil.byteArrayToInt(weightHighByte, weightLowByte) / (double) weightDivisor;

        // Always in tenths, e.g. 0x01 0xF4 = 500 gives 50.0.
        double resistance = HexUtil.byteArrayToInt(manufacturerData[12], manufacturerData[13]) / DIVISOR_OF_RESISTANCE;

        MeasureData measureData = new MeasureData();
        measureData.setVersion(version);
        measureData.setDeviceId(devId);
        measureData.setDeviceType(devType);
        measureData.setUnit(unit);
        measureData.setMeasuringNumber(measuringNumber);
        // The raw bytes and divisor are kept for MeasureData's stone:pound conversion to
        // kilograms.
        measureData.setWeightHighByte(weightHighByte);
        measureData.setWeightLowByte(weightLowByte);
        measureData.setWeightDivisor(weightDivisor);
        measureData.setWeight(weight);
        measureData.setResistance(resistance);
        
        if (debug) System.out.println(TAG + " measureData:\n" +
                "version:" + version + " devId:" + devId + " devType:" + devType + "\n" +
                "msgBodyProperty:" + msgBodyProperty + " unit:" + unit + " numOfDecimalDigitVal:" + numOfDecimalDigitVal + " measureOrBroadcastData:" + measureOrBroadcastData + " measuringNumber:" + measuringNumber + "\n" +
                "targetWeight:" + weight + " resistance:" + resistance + "\n" +
                "measureData:" + measureData);

        if(null != onDecodeListener){
            // The data-type flag reaches the listener only here; MeasureData does not store it.
            onDecodeListener.onMeasureData(device, measureOrBroadcastData, measureData);
        }
    }

    /**
     * Each advertising structure is a length byte L, a type byte and L-1 data bytes. Returns a
     * copy of the data of the first type 0xFF structure, or null when there is none or the record
     * is null. E.g. 02 01 06 04 FF CA 10 0B skips the type-01 structure and returns CA 10 0B.
     */
    public static byte[] decodeManufacturerData(byte[] scanRecord) {
        if(null == scanRecord){
            return null;
        }

        byte[] manufacturerDate = null;

        int scanRecordLen = scanRecord.length;
        for(int i = 0; i < scanRecord.length; ){
            int posDataLen = i;
            int rootSectionDataLen = scanRecord[posDataLen] & 0xFF;
            i = posDataLen + 1;

            // A zero length is skipped, as is one whose last byte, at posDataLen + L, lies past
            // the end. Since i has moved only one byte, the next byte is then read as a length.
            if(rootSectionDataLen <= 0 || rootSectionDataLen + 1/*1代表数据长度字节*/ > scanRecordLen
                    || posDataLen + rootSectionDataLen >= scanRecordLen){
                continue;
            }

            int posDataFollow = i;
            i = i + 1;

            if(scanRecord[posDataFollow] == BT_AD_TYPE_MANUFACTURER){
                manufacturerDate = new byte[rootSectionDataLen - 1];
                System.arraycopy(scanRecord, posDataFollow + 1, manufacturerDate, 0, manufacturerDate.length);
                break;
            }

            // Skip the data bytes so i lands on the next structure's length byte.
            i = i + (rootSectionDataLen - 1);
        }

        return manufacturerDate;
    }
}
