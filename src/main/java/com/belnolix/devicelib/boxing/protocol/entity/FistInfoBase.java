/*
 * Holds the measurements of one punch: its kind, out and in times, power, speed, distance and an
 * optional UTC stamp. Every field is set and read through plain accessors that check nothing.
 * toString prints all seven fields for logging.
 */
package com.belnolix.devicelib.boxing.protocol.entity;

public class FistInfoBase {
    private FistType fistType;

    private int fistOutTime; // 出拳时间

    private int fistInTime; // 收拳时间

    private double fistPower;
    private double fistSpeed;
    private double fistDistance;
    /**
     * Boxed so it can stay null when no stamp was given, unlike the primitive fields, which start
     * at 0.
     */
    private Long utc;

    public FistType getFistType() {
        return fistType;
    }

    public void setFistType(FistType fistType) {
        this.fistType = fistType;
    }

    public int getFistOutTime() {
        return fistOutTime;
    }

    public void setFistOutTime(int fistOutTime) {
        this.fistOutTime = fistOutTime;
    }

    public int getFistInTime() {
        return fistInTime;
    }

    public void setFistInTime(int fistInTime) {
        this.fistInTime = fistInTime;
    }

    public double getFistPower() {
        return fistPower;
    }

    public void setFistPower(double fistPower) {
        this.fistPower = fistPower;
    }

    public double getFistSpeed() {
        return fistSpeed;
    }

    public void setFistSpeed(double fistSpeed) {
        this.fistSpeed = fistSpeed;
    }

    public double getFistDistance() {
        return fistDistance;
    }

    public void setFistDistance(double fistDistance) {
        this.fistDistance = fistDistance;
    }

    public Long getUtc() {
        return utc;
    }

    public void setUtc(Long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "FistInfoBase{" +
                "fistType=" + fistType +
                ", fistOutTime=" + fistOutTime +
                ", fistInTime=" + fistInTime +
                ", fistPower=" + fistPower +
                ", fistSpeed=" + fistSpeed +
                ", fistDistance=" + fistDistance +
                ", utc=" + utc +
                '}';
    }
}
