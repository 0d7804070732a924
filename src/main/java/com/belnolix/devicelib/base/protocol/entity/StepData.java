/*
 * Holds one minute of step data: step count, calories in tenths of a kcal, the time as a string
 * and as a long, and the day it belongs to.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 每分钟计步数据
 */
public class StepData {

    /**
     * 时间 yyyy-MM-dd HH:mm:ss
     */
    private String steptime;
    private int stepdata;
    /**
     * 卡路里 0.1kcal
     */
    private int caloriedata;
    /**
     * 日期 yyyy-MM-dd
     */
    private String marktime;
    private long utctime;

    public String getSteptime() {
        return steptime;
    }

    public void setSteptime(String steptime) {
        this.steptime = steptime;
    }

    public int getStepdata() {
        return stepdata;
    }

    public void setStepdata(int stepdata) {
        this.stepdata = stepdata;
    }

    public int getCaloriedata() {
        return caloriedata;
    }

    /**
     * Calories are in 0.1 kcal, so 125 means 12.5 kcal, unlike DaysTotal.totalKcl, which is whole
     * kcal; divide by 10 before mixing the two.
     */
    public void setCaloriedata(int caloriedata) {
        this.caloriedata = caloriedata;
    }

    public String getMarktime() {
        return marktime;
    }

    public void setMarktime(String marktime) {
        this.marktime = marktime;
    }

    public long getUtctime() {
        return utctime;
    }

    /**
     * utctime, steptime and marktime are set independently; nothing here derives one from another.
     */
    public void setUtctime(long utctime) {
        this.utctime = utctime;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "steptime='" + steptime + '\'' +
                ", stepdata=" + stepdata +
                ", caloriedata=" + caloriedata +
                ", marktime='" + marktime + '\'' +
                ", utctime=" + utctime +
                '}';
    }
}
