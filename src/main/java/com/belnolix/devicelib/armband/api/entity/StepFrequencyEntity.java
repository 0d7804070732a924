/*
 * Mutable value object for live step data from the arm band: the running total of steps and the
 * current step frequency. It has the same two fields as Array.RtStepFrequencyData, and toString
 * prints both.
 */
package com.belnolix.devicelib.armband.api.entity;

/**
 * 实时步频数据: 当前总步数和步频
 */
public class StepFrequencyEntity {

    private int totalSteps;
    private int stepFrequency;

    /**
     * Total steps come first, then frequency. Both are int, so the compiler does not catch the
     * arguments being swapped.
     */
    public StepFrequencyEntity(int totalSteps, int stepFrequency) {
        this.totalSteps = totalSteps;
        this.stepFrequency = stepFrequency;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public int getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(int stepFrequency) {
        this.stepFrequency = stepFrequency;
    }

    @Override
    public String toString() {
        return "StepFrequencyEntity{" +
                "totalSteps=" + totalSteps +
                ", stepFrequency=" + stepFrequency +
                '}';
    }
}
