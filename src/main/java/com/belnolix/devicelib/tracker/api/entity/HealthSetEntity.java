package com.belnolix.devicelib.tracker.api.entity;

/**
 * 健康提醒时间: 上午、下午两个时间段和提醒间隔
 */
public class HealthSetEntity {

    private int amStartHH;
    private int amStartMM;
    private int amEndHH;
    private int amEndMM;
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

    public int getAmStartMM() {
        return amStartMM;
    }

    public int getAmEndHH() {
        return amEndHH;
    }

    public int getAmEndMM() {
        return amEndMM;
    }

    public int getPmStartHH() {
        return pmStartHH;
    }

    public int getPmStartMM() {
        return pmStartMM;
    }

    public int getPmEndHH() {
        return pmEndHH;
    }

    public int getPmEndMM() {
        return pmEndMM;
    }

    public int getIntervalTime() {
        return intervalTime;
    }
}
