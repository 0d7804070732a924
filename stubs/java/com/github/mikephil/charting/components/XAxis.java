/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), a plain
 * replacement written for this project: the horizontal axis, with its labels above or below.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        if (position != null) {
            this.position = position;
        }
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
