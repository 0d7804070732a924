package com.belnolix.devicelib.tracker.api.entity;

/**
 * 实时运动数据
 */
public class RealTimeData {

    private int steps;
    /**
     * 卡路里 kcal
     */
    private float calorie;
    /**
     * 距离 km
     */
    private float distance;

    public RealTimeData(int steps, float calorie, float distance) {
        this.steps = steps;
        this.calorie = calorie;
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "RealTimeData{" +
                "steps=" + steps +
                ", calorie=" + calorie +
                ", distance=" + distance +
                '}';
    }
}
