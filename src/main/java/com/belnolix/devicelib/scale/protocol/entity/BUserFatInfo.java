/*
 * Carries one old-protocol scale result: the user it belongs to, whose record also holds the
 * weight, a unit code, fat and water percentages, bone and muscle values, BMR, BMI and visceral
 * fat. Every field is a plain mutable value with a setter; nothing here computes or validates
 * them.
 */
package com.belnolix.devicelib.scale.protocol.entity;

/**
 * 旧协议秤的体脂数据
 */
public class BUserFatInfo {

    /**
     * 用户信息(含体重)
     */
    private BUserInfo user;
    /**
     * A raw integer code with no conversion applied here; the weight in the nested user record
     * stays in kg.
     */
    private int unit;
    /**
     * 体脂率 %
     */
    private float fat;
    /**
     * 水分 %
     */
    private float water;
    /**
     * 骨量
     */
    private float bone;
    /**
     * 肌肉
     */
    private float muscle;
    /**
     * 基础代谢
     */
    private int bmr;
    /**
     * Stored as given and not derived from the user's height and weight. For example, 70 kg at 175
     * cm would be 70 / 1.75² ≈ 22.9, but only if the value was filled that way.
     */
    private float bmi;
    /**
     * 内脏脂肪
     */
    private int visceralFat;

    public BUserInfo getUser() {
        return user;
    }

    public void setUser(BUserInfo user) {
        this.user = user;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(int visceralFat) {
        this.visceralFat = visceralFat;
    }

    @Override
    public String toString() {
        // The nested user prints through BUserInfo.toString, so one line shows id, height, age,
        // sex and weight together with the body composition values.
        return "BUserFatInfo{" +
                "user=" + user +
                ", unit=" + unit +
                ", fat=" + fat +
                ", water=" + water +
                ", bone=" + bone +
                ", muscle=" + muscle +
                ", bmr=" + bmr +
                ", bmi=" + bmi +
                ", visceralFat=" + visceralFat +
                '}';
    }
}
