/*
 * Plain value holder for one chart point: a numeric value paired with its date string, both freely
 * settable.
 */
package com.belnolix.bodifit.module.homepage.entity;

/**
 * 曲线图上的一个点：数值和日期
 */
public class WeightEntity {

    private double value;
    private String date;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
