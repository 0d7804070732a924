/*
 * Carries one body-composition measurement as doubles, plus strings for the measurement time and
 * display dates, and can turn a blank instance into an estimated point between two real ones. A
 * caller creates an empty instance, then calls initDataByDoubleWeight and/or initDataByDoubleBmi
 * with the records before and after the gap, the day offset and the gap length. Both delegate to
 * fillValueByLineRatio, which does straight-line interpolation. The weight pass and the BMI-group
 * pass are separate, so either can be filled without the other. Numeric fields stay 0 until set.
 */
package com.belnolix.bodifit.network.model.homepage.response;

public class SingleHistroyWeight {

    // 体重
    private double weight;
    // 基础代谢
    private double bmr;
    // 体质指数
    private double bmi;
    // 水分
    private double water;
    // 骨量
    private double bone;
    // 内脏脂肪
    private double visceralFat;
    // 体脂
    private double bodyfat;
    // 肌肉量
    private double muscleMass;
    // 脂肪重量
    private double fatWeight;
    // 蛋白质率
    private double proteinPercentage;
    // 身体评分
    private double bodyScore;
    // 肌肉率
    private double musclePercentage;
    // 身体年龄
    private double bodyAge;
    // 建议体重
    private double perfectWeight;
    // 非脂肪重量
    private double noFatWeight;
    // 肌肉类型
    private String muscleType;
    /**
     * Measurement timestamp: getDates falls back to it, and initDataByDoubleWeight clears it to
     * null on a filled point.
     */
    private String weightTime;
    private String dates = "";

    private String otherDataDate;

    public String getOtherDataDate() {
        return otherDataDate;
    }

    public void setOtherDataDate(String otherDataDate) {
        this.otherDataDate = otherDataDate;
    }

    /**
     * Starts muscleType at "-1" and dates at an empty string, so a fresh instance returns "" from
     * getDates, not weightTime.
     */
    public SingleHistroyWeight() {
        this.muscleType = "-1";
        this.dates = "";
    }

    // 没有日期时使用称重时间
    public String getDates() {
        // Only a null dates, which needs an explicit setDates(null), triggers the fallback; an
        // empty string is returned as is.
        return dates == null ? weightTime : dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public double getWater() {
        return water;
    }

    /**
     * Float overloads sit beside the double ones below; a double argument, such as the
     * interpolation results, picks the double version, and a float is widened when stored.
     */
    public void setWater(float water) {
        this.water = water;
    }

    public double getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public double getBmi() {
        return bmi;
    }

    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }


    public double getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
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

    public String getMuscleType() {
        return muscleType;
    }

    public void setMuscleType(String muscleType) {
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

    /**
     * 体重 解决体重展示中间不连续的线段情况
     *
     * @param beginWeightDate
     * @param endWeightDate
     * @param currentDayIndex
     * @param totalDays
     */
    public void initDataByDoubleWeight(SingleHistroyWeight beginWeightDate,
                                       SingleHistroyWeight endWeightDate, int currentDayIndex, int totalDays) {
        // Both weights are cast to float before the call and widened back to double as parameters,
        // so the result carries float precision.
        this.setWeight(fillValueByLineRatio((float) beginWeightDate.getWeight()
                , (float) endWeightDate.getWeight(), currentDayIndex, totalDays));
        // A null weightTime marks this as a filled day rather than a real weigh-in; dates keeps
        // its value, "" by default.
        this.setWeightTime(null);
    }

    /**
     * bmi相关的整体设置
     * 某一天根据比例设置对应的值，针对bmi相关数据
     * 这里有前面的减去后面的值
     * 可能会有前面大于后面，前面小于后面
     */
    public void initDataByDoubleBmi(SingleHistroyWeight beginBmiData,
                                    SingleHistroyWeight endBmiData, int currentDayIndex, int totalDays) {
        // Seven fields (bmi, bmr, bodyfat, bone, muscleMass, visceralFat, water) share one day
        // ratio; weight, fatWeight, bodyScore and the rest are left untouched here.
        this.setBmi(fillValueByLineRatio(beginBmiData.getBmi(), endBmiData.getBmi(),
                currentDayIndex, totalDays));
        this.setBmr(fillValueByLineRatio(beginBmiData.getBmr(), endBmiData.getBmr(),
                currentDayIndex, totalDays));
        this.setBodyfat(fillValueByLineRatio(beginBmiData.getBodyfat(), endBmiData.getBodyfat(),
                currentDayIndex, totalDays));
        this.setBone(fillValueByLineRatio(beginBmiData.getBone(), endBmiData.getBone(),
                currentDayIndex, totalDays));
        this.setMuscleMass(fillValueByLineRatio(beginBmiData.getMuscleMass(), endBmiData.getMuscleMass(),
                currentDayIndex, totalDays));
        this.setVisceralFat(fillValueByLineRatio(beginBmiData.getVisceralFat(), endBmiData.getVisceralFat(),
                currentDayIndex, totalDays));
        this.setWater(fillValueByLineRatio(beginBmiData.getWater(), endBmiData.getWater(),
                currentDayIndex, totalDays));
    }

    // 按天数比例线性插值
    private double fillValueByLineRatio(double beginValue, double endValue, int currentDay, int totalDays) {
        // Moves from beginValue toward endValue by currentDay/totalDays of the difference. Day 0
        // gives beginValue and day equal to totalDays gives endValue; for example begin 70, end
        // 60, day 2 of 5 gives 70 - 10 * 2 / 5 = 66. This works whether values rise or fall, and a
        // totalDays of 0 yields infinity or NaN from the double division instead of throwing.
        return beginValue - (beginValue - endValue) * currentDay * 1.0 / totalDays;
    }

    @Override
    public String toString() {
        // Prints only the timestamp, both date strings, weight and the seven interpolated
        // measures, and ends with a newline so a printed list shows one record per line.
        return "SingleHistroyWeight{" +
                "weightTime='" + weightTime + '\'' +
                ", water=" + water +
                ", bmr=" + bmr +
                ", weight=" + weight +
                ", bodyfat=" + bodyfat +
                ", visceralFat=" + visceralFat +
                ", bmi=" + bmi +
                ", bone=" + bone +
                ", muscleMass=" + muscleMass +
                ", dates='" + dates + '\'' +
                ", otherDataDate='" + otherDataDate + '\'' +
                '}' + '\n';
    }
}
