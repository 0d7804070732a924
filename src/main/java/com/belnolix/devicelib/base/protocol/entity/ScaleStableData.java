/*
 * Holds one stable weighing from a new-protocol scale: measurement time in milliseconds, weight,
 * unit code, plain and encrypted impedance, and device type. Each field is filled through its own
 * setter.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 新协议秤的稳定体重数据
 */
public class ScaleStableData {

    /**
     * 测量时间 毫秒
     */
    private long weightUtc;
    /**
     * 体重 kg
     */
    private float weight;
    /**
     * 单位
     */
    private int weightUnit;
    /**
     * 阻抗
     */
    private float eleImpedance;
    /**
     * 加密阻抗
     */
    private float encryptImpedance;
    /**
     * deviceType and weightUnit are plain int codes; this class does not define what their values
     * mean.
     */
    private int deviceType;

    public long getWeightUtc() {
        return weightUtc;
    }

    public void setWeightUtc(long weightUtc) {
        this.weightUtc = weightUtc;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * weight is a float documented in kg and weightUnit is stored beside it; nothing here converts
     * weight when the unit changes.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getEleImpedance() {
        return eleImpedance;
    }

    /**
     * eleImpedance and encryptImpedance are separate fields set independently; a field that is
     * never set reads as 0.0, the float default.
     */
    public void setEleImpedance(float eleImpedance) {
        this.eleImpedance = eleImpedance;
    }

    public float getEncryptImpedance() {
        return encryptImpedance;
    }

    public void setEncryptImpedance(float encryptImpedance) {
        this.encryptImpedance = encryptImpedance;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "ScaleStableData{" +
                "weightUtc=" + weightUtc +
                ", weight=" + weight +
                ", weightUnit=" + weightUnit +
                ", eleImpedance=" + eleImpedance +
                ", encryptImpedance=" + encryptImpedance +
                ", deviceType=" + deviceType +
                '}';
    }
}
