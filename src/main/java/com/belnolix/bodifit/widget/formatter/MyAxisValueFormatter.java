/*
 * Formats chart axis values as whole numbers followed by a suffix, optionally limited to a
 * whitelist of exact values. When displays is set, getFormattedValue returns null for any value
 * not found in it. The whitelist and the suffix can be replaced at any time through the setters.
 */
package com.belnolix.bodifit.widget.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MyAxisValueFormatter implements IAxisValueFormatter {
    private float[] displays = null;
    private String mText = "";
    public MyAxisValueFormatter(float[] displays) {
        this.displays = displays;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (displays != null) {
            boolean contains = false;
            for (float display : displays) {
                if (value == display) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return null;
            }
        }

        // The cast truncates toward zero, so with text "kg" a value of 49.9 becomes "49kg".
        return (int)value + mText;
    }

    public float[] getDisplays() {
        return displays;
    }

    public void setDisplays(float[] displays) {
        this.displays = displays;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
