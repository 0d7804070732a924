/*
 * Request model describing a scale to bind: its chengType and device type, the time zone both as
 * text and in seconds, the MAC address, bandTime and the phone's device id, all held as strings.
 * Every field starts null and only the setters fill it.
 */
package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

/**
 * 添加体脂秤
 */
public class AddDevRequest extends BaseRequestModel {
    /**
     * 秤类型
     */
    private String chengType;
    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * 秤的时区
     */
    private String timeZone;
    /**
     * 秤的时区（秒）
     */
    private String timeZoneSeconds;
    /**
     * 设备MAC
     */
    private String scalesMacAddress;
    /**
     * bandTime is a free-form string with no format enforced here.
     */
    private String bandTime;
    /**
     * 手机设备号
     */
    private String phoneDeviceId;

    public String getChengType() {
        return chengType;
    }

    public void setChengType(String chengType) {
        this.chengType = chengType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZoneSeconds() {
        return timeZoneSeconds;
    }

    /**
     * timeZone and timeZoneSeconds are set independently and nothing here keeps them consistent,
     * so callers must set both from the same source.
     */
    public void setTimeZoneSeconds(String timeZoneSeconds) {
        this.timeZoneSeconds = timeZoneSeconds;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    /**
     * The MAC address is stored exactly as given, with no format check or case normalisation.
     */
    public void setScalesMacAddress(String scalesMacAddress) {
        this.scalesMacAddress = scalesMacAddress;
    }

    public String getBandTime() {
        return bandTime;
    }

    public void setBandTime(String bandTime) {
        this.bandTime = bandTime;
    }

    public String getPhoneDeviceId() {
        return phoneDeviceId;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }
}
