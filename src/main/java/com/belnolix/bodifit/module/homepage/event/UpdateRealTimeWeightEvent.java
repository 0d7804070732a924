/*
 * Bus event carrying one weight value, fixed at construction and read through getWeight.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 更新实时体重（单位kg）
 */


public class UpdateRealTimeWeightEvent extends BaseEvent {

    private double weight;

    public UpdateRealTimeWeightEvent(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }
}
