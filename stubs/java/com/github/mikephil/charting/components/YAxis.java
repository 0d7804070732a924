/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), a plain
 * replacement written for this project: a vertical axis (left or right of the chart).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    private boolean drawZeroLine = false;
    private int zeroLineColor = Color.GRAY;
    private boolean drawTopYLabelEntry = true;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean useAutoScaleMinRestriction = false;
    private boolean useAutoScaleMaxRestriction = false;

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    /** false leaves out the topmost label. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    /** Room above the highest value, in percent of the value range (unless the maximum is fixed). */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /** Room below the lowest value, in percent of the value range (unless the minimum is fixed). */
    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /** Kept only: the chart here does not zoom, so there is no auto-scaling to restrict. */
    public void setUseAutoScaleMinRestriction(boolean enabled) {
        this.useAutoScaleMinRestriction = enabled;
    }

    /** Kept only: the chart here does not zoom, so there is no auto-scaling to restrict. */
    public void setUseAutoScaleMaxRestriction(boolean enabled) {
        this.useAutoScaleMaxRestriction = enabled;
    }
}
