/*
 * Holds the fields of one decoded scale packet; the decoder fills them through setters. Besides
 * the scaled weight, it keeps the raw weight bytes and divisor, so convertWeightUnitToKg can
 * rewrite weight in kilograms from the unit code. The convertedToKg flag makes that conversion run
 * at most once per object. The unit codes 0-3 match the two unit bits the decoder extracts.
 * DeviceType and Unit are source-retained markers that perform no checks.
 */
package cn.belnolix.broadcastscalemanager.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 测量数据实体
 */
public class MeasureData {
    public static final int DEVICE_TYPE_WEIGH_SCALE = 0x00;//体重秤
    public static final int DEVICE_TYPE_BODY_FAT_SCALE = 0x01;//脂肪秤

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    public static final int UNIT_KG = 0b000;//公斤
    public static final int UNIT_JIN = 0b001;//斤
    public static final int UNIT_LB = 0b010;//磅
    public static final int UNIT_ST_LB = 0b011;//英石：磅

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }

    private static final double RATIO_ST_TO_KG = 6.35;//英石与公斤的换算比例
    private static final double RATIO_LB_TO_KG = 0.45359;//磅与公斤的换算比例

    /**
     * Set by the first conversion; nothing in this class clears it, so any later call to
     * convertWeightUnitToKg returns without touching weight.
     */
    private boolean convertedToKg;//是否已经转换为公斤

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

    public @DeviceType int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(@DeviceType int deviceType) {
        this.deviceType = deviceType;
    }

    public @Unit int getUnit() {
        return unit;
    }

    public void setUnit(@Unit int unit) {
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
     * Rewrites weight in place using the unit code. Kilograms and already-converted objects are
     * left alone, and an unknown code changes neither weight nor the flag. Jin halves the value,
     * e.g. 130 jin gives 65.0; pounds are multiplied by 0.45359, e.g. 143.3 lb gives about 65.0.
     */
    public void convertWeightUnitToKg() {
        if (unit == UNIT_KG || convertedToKg) {
            return;
        }
        switch (unit) {
            case UNIT_JIN:
                weight /= 2;
                convertedToKg = true;
                break;
            case UNIT_LB:
                weight *= RATIO_LB_TO_KG;
                convertedToKg = true;
                break;
            case UNIT_ST_LB:
                // Replaces the scaled weight with one rebuilt from the raw bytes, e.g. high 10,
                // low 75 and divisor 1: 10 * 6.35 + 7.5 * 0.45359 = 66.901925.
                double stPart = weightHighByte;
                // The low byte is read unsigned and taken as tenths of a pound.
                double lbPart = (weightLowByte & 0xFF) / 10.0;
                weight = stPart * RATIO_ST_TO_KG + lbPart * RATIO_LB_TO_KG;
                // The whole stone-plus-pound sum is divided by the packet's divisor, so with
                // divisor 10 the example above becomes 6.6901925.
                weight /= weightDivisor;
                convertedToKg = true;
                break;
            default:
                break;
        }
    }

    private String version;//协议版本, 前4位为大版本, 后4位为小版本
    private long deviceId;
    private @DeviceType
    int deviceType;
    private @Unit
    int unit;//单位
    private int measuringNumber;
    private double weight;//重量
    private double resistance;
    private byte weightHighByte;
    private byte weightLowByte;
    private int weightDivisor;

    /**
     * Leaves out the raw weight bytes, the divisor and the converted flag.
     */
    @Override
    public String toString() {
        return "MeasureData{" +
                "version=" + version +
                ", deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", unit=" + unit +
                ", measuringNumber=" + measuringNumber +
                ", weight=" + weight +
                ", resistance=" + resistance +
                '}';
    }
}
