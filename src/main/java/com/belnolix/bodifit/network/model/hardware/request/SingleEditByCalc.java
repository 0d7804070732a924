/*
 * Request model holding one record id plus fifteen body-composition values, each a double that
 * defaults to 0. Callers set the id to choose the record and fill in the metrics; any metric left
 * unset stays 0, so it cannot be told apart from a real zero. toString lists the id and every
 * metric in declaration order, then appends the base class's own text.
 */
package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

public class SingleEditByCalc extends BaseRequestModel {
    /**
     * 数据ID
     */
    private int id;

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

    /**
     * 脂肪重量
     */
    private double fatWeight = 0;
    /**
     * 蛋白率
     */
    private double proteinPercentage = 0;
    /**
     * 身体得分
     */
    private double bodyScore = 0;
    /**
     * 肌肉类型
     */
    private double muscleType = 0;
    /**
     * 身体年龄
     */
    private double bodyAge = 0;
    /**
     * 理想体重
     */
    private double perfectWeight = 0;
    /**
     * 去脂体重
     */
    private double noFatWeight = 0;
    /**
     * 肌肉率
     */
    private double musclePercentage = 0;

    public int getId() {
        return id;
    }

    /**
     * id has no explicit default, so it is 0 until set; 0 is not rejected here, so callers must
     * set the real record id before sending.
     */
    public void setId(int id) {
        this.id = id;
    }

    public double getBmi() {
        return bmi;
    }

    /**
     * No range check is done: negative or NaN values are stored unchanged, and the same holds for
     * every setter in this class.
     */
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

    public double getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(double fatWeight) {
        this.fatWeight = fatWeight;
    }

    public double getProteinPercentage() {
        return proteinPercentage;
    }

    public void setProteinPercentage(double proteinPercentage) {
        this.proteinPercentage = proteinPercentage;
    }

    public double getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(double bodyScore) {
        this.bodyScore = bodyScore;
    }

    public double getMuscleType() {
        return muscleType;
    }

    /**
     * muscleType uses double like the measured values, so a whole number such as 2 is held and
     * printed as 2.0.
     */
    public void setMuscleType(double muscleType) {
        this.muscleType = muscleType;
    }

    public double getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(double bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getPerfectWeight() {
        return perfectWeight;
    }

    public void setPerfectWeight(double perfectWeight) {
        this.perfectWeight = perfectWeight;
    }

    public double getNoFatWeight() {
        return noFatWeight;
    }

    public void setNoFatWeight(double noFatWeight) {
        this.noFatWeight = noFatWeight;
    }

    public double getMusclePercentage() {
        return musclePercentage;
    }

    public void setMusclePercentage(double musclePercentage) {
        this.musclePercentage = musclePercentage;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation; for id 7 and bmi 21.5 with the other metrics
        // unset, it begins SingleEditByCalc{id=7, bmi=21.5, bodyfat=0.0 and ends with a closing
        // brace, a space and super.toString().
        return "SingleEditByCalc{" +
                "id=" + id +
                ", bmi=" + bmi +
                ", bodyfat=" + bodyfat +
                ", bone=" + bone +
                ", visceralFat=" + visceralFat +
                ", muscleMass=" + muscleMass +
                ", water=" + water +
                ", bmr=" + bmr +
                ", fatWeight=" + fatWeight +
                ", proteinPercentage=" + proteinPercentage +
                ", bodyScore=" + bodyScore +
                ", muscleType=" + muscleType +
                ", bodyAge=" + bodyAge +
                ", perfectWeight=" + perfectWeight +
                ", noFatWeight=" + noFatWeight +
                ", musclePercentage=" + musclePercentage +
                "} " + super.toString();
    }
}
