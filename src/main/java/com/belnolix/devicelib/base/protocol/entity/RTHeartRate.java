/*
 * Holds one heart-rate reading tagged with the sending device's address and a millisecond time,
 * plus an optional list of RR intervals.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率数据: 设备地址、心率值、时间(毫秒)和RR间期
 */
public class RTHeartRate {

    private String mac;
    private int heartRate;
    private long utc;
    /**
     * RR间期(1/1024秒)
     */
    private List<Integer> intervalList = new ArrayList<>();

    /**
     * @param mac       设备地址
     * @param heartRate 心率值 bpm
     * @param utc       时间 毫秒
     */
    public RTHeartRate(String mac, int heartRate, long utc) {
        // The constructor takes no intervals; the list starts empty and is either filled by adding
        // to getIntervalList or replaced through setIntervalList.
        this.mac = mac;
        this.heartRate = heartRate;
        this.utc = utc;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    /**
     * Returns the list itself, so adding to it changes this reading. Values are in 1/1024 s: 1024
     * is one second and 768 is 0.75 s.
     */
    public List<Integer> getIntervalList() {
        return intervalList;
    }

    public void setIntervalList(List<Integer> intervalList) {
        this.intervalList = intervalList;
    }

    @Override
    public String toString() {
        return "RTHeartRate{" +
                "mac='" + mac + '\'' +
                ", heartRate=" + heartRate +
                ", utc=" + utc +
                ", intervalList=" + intervalList +
                '}';
    }
}
