/*
 * Request model for one weight upload: device type, weight, measurement time, MAC address,
 * chengType, the impedance both as plain text and in encrypted form, and a data-source tag. Every
 * string field starts null except datasources.
 */
package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

/**
 * 上传体重数据
 */
public class WeightAppRequest extends BaseRequestModel {
    private String deviceType;
    /**
     * 体重
     */
    private double weight;
    /**
     * 测量时间
     */
    private String weightTime;
    private String scalesMacAddress;
    private String chengType;
    /**
     * 阻抗
     */
    private String ohm;
    /**
     * 加密阻抗
     */
    private String encryptOhm;
    /**
     * 数据来源
     */
    private String datasources = "Android";

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public void setScalesMacAddress(String scalesMacAddress) {
        this.scalesMacAddress = scalesMacAddress;
    }

    public String getChengType() {
        return chengType;
    }

    public void setChengType(String chengType) {
        this.chengType = chengType;
    }

    public String getOhm() {
        return ohm;
    }

    public void setOhm(String ohm) {
        this.ohm = ohm;
    }

    public String getEncryptOhm() {
        return encryptOhm;
    }

    /**
     * ohm and encryptOhm are stored independently and neither is derived from the other here, so
     * the caller fills whichever the receiver needs.
     */
    public void setEncryptOhm(String encryptOhm) {
        this.encryptOhm = encryptOhm;
    }

    public String getDatasources() {
        return datasources;
    }

    /**
     * datasources starts as "Android"; calling this setter replaces that value, and passing null
     * clears it.
     */
    public void setDatasources(String datasources) {
        this.datasources = datasources;
    }
}
