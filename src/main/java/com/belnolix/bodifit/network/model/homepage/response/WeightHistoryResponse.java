/*
 * Holds a weight-history summary: one average per body measure, a weightChange value and the
 * SingleHistroyWeight records behind them. Each average pairs with the same-named measure in
 * SingleHistroyWeight; for example, avgbodyfat pairs with bodyfat. Every member is a plain getter
 * or setter, so the averages are whatever was set and are never recomputed from dataArrays or
 * checked against it. Numbers default to 0 and the list to null.
 */
package com.belnolix.bodifit.network.model.homepage.response;

import java.util.List;

public class WeightHistoryResponse {
    private double avgperfectWeight; // 平均建议体重
    private double avgbodyAge;// 平均身体年龄
    private double avgfatWeight;// 平均脂肪 fatWeight
    private double avgbodyScore;// 平均身体评分
    private double avgnoFatWeight; // 平均非脂肪重量 noFatWeight
    private double avgproteinPercentage;// 蛋白质率 proteinPercentage
    private double avgweight;// 平均体重
    private double avgmusclePercentage;// 肌肉率 musclePercentage
    /**
     * A single number for the whole period; nothing here derives it from avgweight or the records,
     * so its sign and unit are whatever was set.
     */
    private double weightChange;// 变化
    private double avgbmi; // 平均体质指数
    private double avgbmr;// 平均基础代谢
    private double avgbodyfat;// 平均身体脂肪率
    private double avgbone;// 平均骨量
    private double avgmuscleMass;// 平均肌肉量
    private double avgvisceralFat;// 平均内脏脂肪率
    private double avgwater;// 水 water
    /**
     * Kept as a double here, while SingleHistroyWeight keeps muscleType as a String defaulting to
     * "-1", so moving a value between the two needs a conversion.
     */
    private double avgmuscleType; // 肌肉类型

    // 具体体重
    private List<SingleHistroyWeight> dataArrays;


    /**
     * Independent of every average and of the list; setting one never updates another.
     */
    public double getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(double weightChange) {
        this.weightChange = weightChange;
    }

    public double getAvgweight() {
        return avgweight;
    }

    public void setAvgweight(double avgweight) {
        this.avgweight = avgweight;
    }

    public double getAvgbodyfat() {
        return avgbodyfat;
    }

    public void setAvgbodyfat(double avgbodyfat) {
        this.avgbodyfat = avgbodyfat;
    }

    public double getAvgbmr() {
        return avgbmr;
    }

    public void setAvgbmr(double avgbmr) {
        this.avgbmr = avgbmr;
    }

    public double getAvgbmi() {
        return avgbmi;
    }

    public void setAvgbmi(double avgbmi) {
        this.avgbmi = avgbmi;
    }

    public double getAvgvisceralFat() {
        return avgvisceralFat;
    }

    public void setAvgvisceralFat(double avgvisceralFat) {
        this.avgvisceralFat = avgvisceralFat;
    }

    public double getAvgbone() {
        return avgbone;
    }

    public void setAvgbone(double avgbone) {
        this.avgbone = avgbone;
    }

    public double getAvgmuscleMass() {
        return avgmuscleMass;
    }

    public void setAvgmuscleMass(double avgmuscleMass) {
        this.avgmuscleMass = avgmuscleMass;
    }

    public double getAvgwater() {
        return avgwater;
    }

    public void setAvgwater(double avgwater) {
        this.avgwater = avgwater;
    }

    public double getAvgfatWeight() {
        return avgfatWeight;
    }

    public void setAvgfatWeight(double avgfatWeight) {
        this.avgfatWeight = avgfatWeight;
    }

    public double getAvgproteinPercentage() {
        return avgproteinPercentage;
    }

    public void setAvgproteinPercentage(double avgproteinPercentage) {
        this.avgproteinPercentage = avgproteinPercentage;
    }

    public double getAvgbodyScore() {
        return avgbodyScore;
    }

    public void setAvgbodyScore(double avgbodyScore) {
        this.avgbodyScore = avgbodyScore;
    }

    public double getAvgmuscleType() {
        return avgmuscleType;
    }

    public void setAvgmuscleType(double avgmuscleType) {
        this.avgmuscleType = avgmuscleType;
    }

    public double getAvgbodyAge() {
        return avgbodyAge;
    }

    public void setAvgbodyAge(double avgbodyAge) {
        this.avgbodyAge = avgbodyAge;
    }

    public double getAvgperfectWeight() {
        return avgperfectWeight;
    }

    public void setAvgperfectWeight(double avgperfectWeight) {
        this.avgperfectWeight = avgperfectWeight;
    }

    public double getAvgnoFatWeight() {
        return avgnoFatWeight;
    }

    public void setAvgnoFatWeight(double avgnoFatWeight) {
        this.avgnoFatWeight = avgnoFatWeight;
    }

    public double getAvgmusclePercentage() {
        return avgmusclePercentage;
    }

    public void setAvgmusclePercentage(double avgmusclePercentage) {
        this.avgmusclePercentage = avgmusclePercentage;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * response; null until setDataArrays is called.
     */
    public List<SingleHistroyWeight> getDataArrays() {
        return dataArrays;
    }

    /**
     * Stores the caller's reference, so later changes to that list show through here.
     */
    public void setDataArrays(List<SingleHistroyWeight> dataArrays) {
        this.dataArrays = dataArrays;
    }


}
