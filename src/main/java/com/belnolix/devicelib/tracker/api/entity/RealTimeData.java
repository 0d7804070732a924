/*
 * Holds one real-time activity reading as a mutable value: a step count, calories in kcal and
 * distance in km, with getters, setters and a readable text form.
 */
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

    /**
     * The arguments are stored in the order steps, calorie, distance. There is no no-argument
     * constructor, so every instance starts from explicit values.
     */
    public RealTimeData(int steps, float calorie, float distance) {
        this.steps = steps;
        this.calorie = calorie;
        this.distance = distance;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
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
