package com.belnolix.devicelib.cadence.api.entity;

/**
 * 踏频器两次数据之间的变化量: 圈数、时间(1/1024秒)和时间(秒)
 */
public class CadenceSportEntity {

    private int cadenceClyNumber;
    private int cadenceTime;
    private float cadenceRate;
    private int wheelClyNumber;
    private int wheelTime;
    private float wheelRate;

    public void setCadenceClyNumber(int cadenceClyNumber) {
        this.cadenceClyNumber = cadenceClyNumber;
    }

    public void setCadenceTime(int cadenceTime) {
        this.cadenceTime = cadenceTime;
    }

    public void setCadenceRate(float cadenceRate) {
        this.cadenceRate = cadenceRate;
    }

    public void setWheelClyNumber(int wheelClyNumber) {
        this.wheelClyNumber = wheelClyNumber;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    public void setWheelRate(float wheelRate) {
        this.wheelRate = wheelRate;
    }

    @Override
    public String toString() {
        return "CadenceSportEntity{" +
                "cadenceClyNumber=" + cadenceClyNumber +
                ", cadenceTime=" + cadenceTime +
                ", cadenceRate=" + cadenceRate +
                ", wheelClyNumber=" + wheelClyNumber +
                ", wheelTime=" + wheelTime +
                ", wheelRate=" + wheelRate +
                '}';
    }
}
