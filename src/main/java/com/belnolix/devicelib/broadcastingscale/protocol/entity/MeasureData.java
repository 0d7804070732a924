/*
 * Holds one decoded scale reading and can convert its weight to kilograms in place. Setters fill
 * the weight, the divisor and the raw weight bytes. convertWeightUnitToKg reads the unit code, and
 * for stone-and-pound readings it rebuilds the weight from the raw bytes and divisor instead of
 * using the stored weight. After a conversion the unit becomes UNIT_KG and a flag stops any second
 * conversion.
 */
package com.belnolix.devicelib.broadcastingscale.protocol.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * DESC: 测量数据实体类
 */
public class MeasureData {
    private static final double RATIO_LB_TO_KG = 0.45359; // 磅到kg的转换系数
    private static final double RATIO_ST_TO_KG = 6.35;  // 英石 到 kg  的转化系数

    public static final int UNIT_KG = 0;    // 公斤
    public static final int UNIT_JIN = 1;   // 斤
    public static final int UNIT_LB = 2;    // 磅
    public static final int UNIT_ST_LB = 3; // 英石和磅

    /**
     * Marker annotation with no members and source retention, so it is dropped at compile time and
     * has no effect on the int values stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }

    public static final int DEVICE_TYPE_WEIGH_SCALE = 0;    // 体重称
    public static final int DEVICE_TYPE_BODY_FAT_SCALE = 1; // 体脂称

    /**
     * Same kind of source-only marker as Unit, with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    private String version; // 协议版本号，格式为 高四位.低四位

    private long deviceId; // 设备标识
    private int deviceType; // 设备类型
    private int unit; // 单位类型，取值0/1/2/3

    private int measuringNumber; // 多人模式下当前是第几人

    /**
     * Must be nonzero before a stone-and-pound conversion, since the rebuilt weight is divided by
     * it; an unset field is 0, and double division by 0 gives infinity or NaN.
     */
    private int weightDivisor; // 体重除数，根据数据包，当前数据解析结果需要除以此值
    private byte weightHighByte; // targetWeight high byte  体重原始数据高字节
    private byte weightLowByte; // targetWeight low byte   体重原始数据低字节
    private double weight; // targetWeight   体重值

    private double resistance; // 人体阻抗

    /**
     * Only convertWeightUnitToKg sets this and nothing clears it, so a converted object is never
     * converted again even if its unit is changed afterwards.
     */
    private boolean convertedToKg; // 是否已换算为kg，避免重复换算

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getMeasuringNumber() {
        return measuringNumber;
    }

    public void setMeasuringNumber(int measuringNumber) {
        this.measuringNumber = measuringNumber;
    }

    public byte getWeightHighByte() {
        return weightHighByte;
    }

    public void setWeightHighByte(byte weightHighByte) {
        this.weightHighByte = weightHighByte;
    }

    public byte getWeightLowByte() {
        return weightLowByte;
    }

    public void setWeightLowByte(byte weightLowByte) {
        this.weightLowByte = weightLowByte;
    }

    public int getWeightDivisor() {
        return weightDivisor;
    }

    public void setWeightDivisor(int weightDivisor) {
        this.weightDivisor = weightDivisor;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getResistance() {
        return resistance;
    }

    public void setResistance(double resistance) {
        this.resistance = resistance;
    }

    /**
     * 换算为千克，换算之后单位为Kg
     */
    public void convertWeightUnitToKg() {
        if (unit == UNIT_KG) return;
        if (convertedToKg) return;

        boolean converted = false;
        // Unit codes outside 0 to 3 match no case, so weight, unit and the flag all stay as they
        // were.
        switch (unit) {
            case UNIT_JIN:
                converted = true;
                // One jin is half a kilogram, so 130 jin becomes 65.0.
                weight = weight / 2.0;
                break;
            case UNIT_LB:
                converted = true;
                // Scales the weight already divided by the decoder, so 150.0 lb becomes 68.0385.
                weight = RATIO_LB_TO_KG * weight;
                break;
            case UNIT_ST_LB:
                converted = true;
                // Ignores the current weight and rebuilds it from the raw bytes. The high byte
                // counts stones, and the low byte (unsigned) divided by 10 counts pounds.
                // The sum is divided by weightDivisor. High 10, low 50, divisor 1 gives 63.5 +
                // 2.26795 = 65.76795.
                weight = (weightHighByte * RATIO_ST_TO_KG + ((weightLowByte & 0xFF) / 10.0) * RATIO_LB_TO_KG) / (double) weightDivisor;
                break;
        }
        // Only a matched case sets the flag and switches the unit, so getUnit returns UNIT_KG
        // after a successful conversion.
        if (converted) {
            convertedToKg = true;
            unit = UNIT_KG;
        }
    }

    @Override
    public String toString() {
        // Leaves out the raw weight bytes, the divisor and the conversion flag.
        return "MeasureData{" +
                "version=" + version +
                ", deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", unit=" + unit +
                ", measuringNumber=" + measuringNumber +
                ", weight=" + weight +
                ", resistance=" + resistance + '}';
    }
}
