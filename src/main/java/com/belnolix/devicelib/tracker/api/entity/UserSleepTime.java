/*
 * Holds a user's sleep schedule as three HH:mm strings: bedtime, weekday get-up time and weekend
 * get-up time. The setters store the text as given and do not check the format.
 */
package com.belnolix.devicelib.tracker.api.entity;

/**
 * 用户睡眠时间, 格式 HH:mm
 */
public class UserSleepTime {

    /**
     * 入睡时间
     */
    private String startTime;
    /**
     * 平时(工作日)起床时间
     */
    private String normalGetUpTime;
    /**
     * 周末起床时间
     */
    private String weekGetUpTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getNormalGetUpTime() {
        return normalGetUpTime;
    }

    public void setNormalGetUpTime(String normalGetUpTime) {
        this.normalGetUpTime = normalGetUpTime;
    }

    public String getWeekGetUpTime() {
        return weekGetUpTime;
    }

    public void setWeekGetUpTime(String weekGetUpTime) {
        this.weekGetUpTime = weekGetUpTime;
    }
}
