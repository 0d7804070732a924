/*
 * Stand-in for the ESPTouch (Espressif SmartConfig) listener interface, repackaged as
 * com.belnolix.wifi: a plain replacement written for this project.
 */
package com.belnolix.wifi;

public interface IEsptouchListener {

    /** A device answered while the task runs. */
    void onEsptouchResultAdded(IEsptouchResult result);
}
