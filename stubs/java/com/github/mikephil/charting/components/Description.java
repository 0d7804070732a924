/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), a plain
 * replacement written for this project: the chart's description text, which is not drawn here and
 * which the app switches off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
