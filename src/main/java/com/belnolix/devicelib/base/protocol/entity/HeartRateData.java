/*
 * Holds one historical heart-rate sample, with its time both in milliseconds and as a formatted
 * string.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 历史心率数据
 */
public class HeartRateData {

    /**
     * 时间 毫秒
     */
    private long utc;
    /**
     * 时间 yyyy-MM-dd HH:mm:ss
     */
    private String time;
    private int heartRate;

    public long getUtc() {
        return utc;
    }

    /**
     * utc and time are set by separate calls and nothing here keeps them consistent; setting one
     * does not update the other.
     */
    public void setUtc(long utc) {
        this.utc = utc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "HeartRateData{" +
                "utc=" + utc +
                ", time='" + time + '\'' +
                ", heartRate=" + heartRate +
                '}';
    }
}
