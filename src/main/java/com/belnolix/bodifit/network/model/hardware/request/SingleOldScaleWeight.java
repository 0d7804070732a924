/*
 * Request model for one weight reading from a scale: the scale's user number and MAC address, the
 * measurement time as a string, the weight, and seven body-composition values that default to 0.
 * Unlike SingleEditByCalc it has no record id field. All of its values are set through plain
 * setters with no checks.
 */
package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

/**
 * 旧秤单条体重数据
 */
public class SingleOldScaleWeight extends BaseRequestModel {
    /**
     * 秤上的用户编号
     */
    private int scalesUserId;
    /**
     * 设备Mac地址
     */
    private String scalesMacAddress;
    /**
     * 测量时间
     */
    private String weightTime;
    /**
     * 体重
     */
    private double weight;

    /**
     * BMI
     */
    private double bmi = 0;
    /**
     * 体脂率
     */
    private double bodyfat = 0;
    /**
     * 骨量
     */
    private double bone = 0;
    /**
     * 内脏脂肪等级
     */
    private double visceralFat = 0;

    /**
     * 肌肉量
     */
    private double muscleMass = 0;
    /**
     * 水分
     */
    private double water = 0;
    /**
     * 基础代谢
     */
    private double bmr = 0;

    public int getScalesUserId() {
        return scalesUserId;
    }

    /**
     * scalesUserId defaults to 0 when unset, and 0 is accepted as is.
     */
    public void setScalesUserId(int scalesUserId) {
        this.scalesUserId = scalesUserId;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public void setScalesMacAddress(String scalesMacAddress) {
        this.scalesMacAddress = scalesMacAddress;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getBmr() {
        return bmr;
    }

    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    public String getWeightTime() {
        return weightTime;
    }

    /**
     * weightTime is kept as a raw string; no date format is parsed or checked, so the caller must
     * supply the format the receiver expects.
     */
    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * weight is 0.0 until set, the same as an unmeasured metric, so a missing reading cannot be
     * told apart from zero.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }
}
