/*
 * Holds two daily reminder windows, morning and afternoon, each given as separate hour and minute
 * ints for its start and end, plus the reminder interval. All nine fields are plain mutable ints
 * with no range or order checks, so the caller must keep each start before its end.
 */
package com.belnolix.devicelib.tracker.api.entity;

/**
 * 健康提醒时间: 上午、下午两个时间段和提醒间隔
 */
public class HealthSetEntity {

    /**
     * Hours and minutes are split; for example, 08:30 is stored as amStartHH 8 and amStartMM 30.
     */
    private int amStartHH;
    private int amStartMM;
    private int amEndHH;
    private int amEndMM;
    /**
     * The afternoon window mirrors the morning one field for field, using the same hour and minute
     * split.
     */
    private int pmStartHH;
    private int pmStartMM;
    private int pmEndHH;
    private int pmEndMM;
    /**
     * 提醒间隔
     */
    private int intervalTime;

    public int getAmStartHH() {
        return amStartHH;
    }

    public void setAmStartHH(int amStartHH) {
        this.amStartHH = amStartHH;
    }

    public int getAmStartMM() {
        return amStartMM;
    }

    public void setAmStartMM(int amStartMM) {
        this.amStartMM = amStartMM;
    }

    public int getAmEndHH() {
        return amEndHH;
    }

    public void setAmEndHH(int amEndHH) {
        this.amEndHH = amEndHH;
    }

    public int getAmEndMM() {
        return amEndMM;
    }

    public void setAmEndMM(int amEndMM) {
        this.amEndMM = amEndMM;
    }

    public int getPmStartHH() {
        return pmStartHH;
    }

    public void setPmStartHH(int pmStartHH) {
        this.pmStartHH = pmStartHH;
    }

    public int getPmStartMM() {
        return pmStartMM;
    }

    public void setPmStartMM(int pmStartMM) {
        this.pmStartMM = pmStartMM;
    }

    public int getPmEndHH() {
        return pmEndHH;
    }

    public void setPmEndHH(int pmEndHH) {
        this.pmEndHH = pmEndHH;
    }

    public int getPmEndMM() {
        return pmEndMM;
    }

    public void setPmEndMM(int pmEndMM) {
        this.pmEndMM = pmEndMM;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }
}
