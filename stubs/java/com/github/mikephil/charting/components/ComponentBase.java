/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), a plain
 * replacement written for this project: a part of a chart that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
