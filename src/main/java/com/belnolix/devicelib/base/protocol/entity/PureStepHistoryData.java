/*
 * Holds one segment of step history: the step count, its start time in milliseconds and as a
 * string, and its length in minutes.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 分段计步历史数据 (每段15分钟, 最后一段由设备给出分钟数)
 */
public class PureStepHistoryData {

    private int steps;
    /**
     * 开始时间 毫秒
     */
    private long startUTC;
    /**
     * 开始时间 yyyy-MM-dd HH:mm:ss
     */
    private String startTime;
    /**
     * 15 for a full segment; the last segment carries the minute count the device sends. The end
     * time is startUTC + durationInMinutes * 60000, so a 15-minute segment ends 900000 ms after it
     * starts.
     */
    private int durationInMinutes;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public long getStartUTC() {
        return startUTC;
    }

    public void setStartUTC(long startUTC) {
        this.startUTC = startUTC;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @Override
    public String toString() {
        return "PureStepHistoryData{" +
                "steps=" + steps +
                ", startUTC=" + startUTC +
                ", startTime='" + startTime + '\'' +
                ", durationInMinutes=" + durationInMinutes +
                '}';
    }
}
