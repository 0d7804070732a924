/*
 * Holds one day's totals from the device, step count and calories, together with that day's time
 * both as raw device seconds and as a formatted string; each value is filled through its own
 * setter.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 每天的总数据
 */
public class DaysTotal {

    /**
     * 设备原始时间(本地UTC秒)
     */
    private int utc;
    private int totalStpe;
    /**
     * 总卡路里 kcal
     */
    private int totalKcl;
    /**
     * 时间 yyyy-MM-dd HH:mm:ss
     */
    private String time;

    public int getUtc() {
        return utc;
    }

    /**
     * utc and time are set by separate calls and nothing here keeps them in step; utc is an int of
     * seconds, unlike the millisecond longs used in HeartRateData.
     */
    public void setUtc(int utc) {
        this.utc = utc;
    }

    public int getTotalStpe() {
        return totalStpe;
    }

    public void setTotalStpe(int totalStpe) {
        this.totalStpe = totalStpe;
    }

    public int getTotalKcl() {
        return totalKcl;
    }

    public void setTotalKcl(int totalKcl) {
        this.totalKcl = totalKcl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DaysTotal{" +
                "utc=" + utc +
                ", totalStpe=" + totalStpe +
                ", totalKcl=" + totalKcl +
                ", time='" + time + '\'' +
                '}';
    }
}
