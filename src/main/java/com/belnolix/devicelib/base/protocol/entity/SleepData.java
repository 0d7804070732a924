/*
 * Holds one five-minute sleep point: its time in UTC seconds, a status value, and the date the
 * point is counted under.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 睡眠数据, 每5分钟一个点
 */
public class SleepData {

    /**
     * 时间 UTC秒
     */
    private long sleeptime;
    /**
     * 睡眠状态值
     */
    private int sleepdata;
    /**
     * 所属日期 yyyy-MM-dd (13点以后的点算到第二天)
     */
    private String marktime;

    public long getSleeptime() {
        return sleeptime;
    }

    public void setSleeptime(long sleeptime) {
        this.sleeptime = sleeptime;
    }

    public int getSleepdata() {
        return sleepdata;
    }

    public void setSleepdata(int sleepdata) {
        this.sleepdata = sleepdata;
    }

    public String getMarktime() {
        return marktime;
    }

    /**
     * marktime is set by the caller, and points after 13:00 belong to the next day: a point at
     * 22:30 on the 3rd is marked with the 4th, while one at 12:55 keeps the 3rd.
     */
    public void setMarktime(String marktime) {
        this.marktime = marktime;
    }

    @Override
    public String toString() {
        return "SleepData{" +
                "sleeptime=" + sleeptime +
                ", sleepdata=" + sleepdata +
                ", marktime='" + marktime + '\'' +
                '}';
    }
}
