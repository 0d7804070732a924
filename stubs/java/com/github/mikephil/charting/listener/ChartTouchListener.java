/*
 * Stand-in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting.listener), a plain
 * replacement written for this project: only the kinds of gesture the chart reports.
 */
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    /** What a finished touch turned out to be. */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }

    private ChartTouchListener() {
    }
}
