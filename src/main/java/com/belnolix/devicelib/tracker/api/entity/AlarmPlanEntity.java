/*
 * Holds one tracker alarm as plain mutable fields. Nothing here checks that repeatDay and
 * remindTime agree, so a caller must keep them consistent; for example, {1,3,5} goes with "07:30",
 * and {0} goes with a full date plus time.
 */
package com.belnolix.devicelib.tracker.api.entity;

/**
 * 闹钟计划
 */
public class AlarmPlanEntity {

    /**
     * 闹钟序号 0-7
     */
    private int numbers;
    /**
     * 重复的星期 1-7; 只有一项且为 0 或 8 时为一次性闹钟
     */
    private int[] repeatDay;
    /**
     * 闹钟名称
     */
    private String planName;
    /**
     * 提醒时间: 重复闹钟 "HH:mm", 一次性闹钟 "yyyy-MM-dd HH:mm"
     */
    private String remindTime;
    /**
     * 1:开 2:关
     */
    private int openStatus;

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this alarm.
     */
    public int[] getRepeatDay() {
        return repeatDay;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setRepeatDay(int[] repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
