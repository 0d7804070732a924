/*
 * Holds the differences between two cadence readings in two groups: crank fields prefixed cadence
 * and wheel fields prefixed wheel. Each group has an int revolution delta, an int interval in
 * 1/1024 s and a float interval in seconds. All six are plain mutable fields printed by toString,
 * and none is computed here.
 */
package com.belnolix.devicelib.cadence.api.entity;

/**
 * 踏频器两次数据之间的变化量: 圈数、时间(1/1024秒)和时间(秒)
 */
public class CadenceSportEntity {

    /**
     * Crank group: the revolution delta, the tick interval, and the float seconds value. For
     * example, 2048 ticks correspond to 2048 / 1024 = 2.0 s.
     */
    private int cadenceClyNumber;
    private int cadenceTime;
    private float cadenceRate;
    /**
     * The wheel group follows the same layout, so its fields must be filled and read with the same
     * units as the crank group.
     */
    private int wheelClyNumber;
    private int wheelTime;
    private float wheelRate;

    public int getCadenceClyNumber() {
        return cadenceClyNumber;
    }

    public void setCadenceClyNumber(int cadenceClyNumber) {
        this.cadenceClyNumber = cadenceClyNumber;
    }

    public int getCadenceTime() {
        return cadenceTime;
    }

    public void setCadenceTime(int cadenceTime) {
        this.cadenceTime = cadenceTime;
    }

    public float getCadenceRate() {
        return cadenceRate;
    }

    public void setCadenceRate(float cadenceRate) {
        this.cadenceRate = cadenceRate;
    }

    public int getWheelClyNumber() {
        return wheelClyNumber;
    }

    public void setWheelClyNumber(int wheelClyNumber) {
        this.wheelClyNumber = wheelClyNumber;
    }

    public int getWheelTime() {
        return wheelTime;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    public float getWheelRate() {
        return wheelRate;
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
