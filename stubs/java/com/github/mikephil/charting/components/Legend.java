/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), a plain
 * replacement written for this project: the chart's legend, which is not drawn here and which the
 * app switches off.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
