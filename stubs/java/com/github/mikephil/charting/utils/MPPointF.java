/*
 * Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), a plain replacement
 * written for this project: a point in pixels.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
